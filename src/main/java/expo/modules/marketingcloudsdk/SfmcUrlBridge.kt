package expo.modules.marketingcloudsdk

import com.fullstory.FS
import com.salesforce.marketingcloud.UrlHandler

/**
 * In-process relay from the SDK-registered [UrlHandler] to the Expo module.
 *
 * Events that arrive before a forwarder attaches are buffered and flushed on attach,
 * bounded to [MAX_PENDING] entries (oldest dropped first).
 */
internal object SfmcUrlBridge {

    private const val TAG = "~#SFMC-expo"
    /**
     * Buffered events older than the last MAX_PENDING are dropped, e.g. 12 events before attach
     * leave only the newest 10.
     */
    private const val MAX_PENDING = 10

    var debug: Boolean = false

    private var forwarder: ((SfmcUrlEvent) -> Unit)? = null
    private val pending = ArrayDeque<SfmcUrlEvent>()

    /** [UrlHandler] that emits every opened url as an [SfmcUrlEvent]. */
    val urlHandler: UrlHandler = UrlHandler { _, url, type ->
        emit(SfmcUrlEvent(url = url, source = "urlHandler", type = type))
        null
    }

    @Synchronized
    fun emit(event: SfmcUrlEvent) {
        if (debug) FS.log_d(TAG, "Url event: $event")
        // The forwarder runs while the lock is held, so it cannot be swapped or cleared
        // mid-delivery.
        val fwd = forwarder
        if (fwd != null) {
            fwd.invoke(event)
        } else {
            if (pending.size >= MAX_PENDING) pending.removeFirst()
            pending.addLast(event)
        }
    }

    @Synchronized
    fun attach(f: (SfmcUrlEvent) -> Unit) {
        // Flushing under the same lock as emit keeps buffered events ahead of new ones, in arrival
        // order.
        this.forwarder = f
        if (pending.isNotEmpty()) {
            pending.forEach(f)
            pending.clear()
        }
    }

    @Synchronized
    fun detach() {
        // Later events are buffered again until the next attach.
        forwarder = null
    }
}
