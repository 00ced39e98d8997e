/*
 * Keeps disabling push while the migration waits for a disabled registration, and reschedules
 * itself on the handler.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.fullstory.FS
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import kotlin.jvm.internal.Ref

class ReDisableRunnable(
    private val completed: Ref.BooleanRef,
    private val startedReconfigure: Ref.BooleanRef,
    private val mp: PushModuleInterface,
    private val reDisableAttempts: Ref.IntRef,
    private val maxRedisableAttempts: Int,
    private val tag: String,
    private val handler: Handler,
    private val redisableRetryMs: Long
) : Runnable {
    override fun run() {
        // The loop stops for good once the migration completes or reconfigure starts.
        if (completed.element || startedReconfigure.element) return
        // Retries continue while push still reports enabled, up to maxRedisableAttempts. For
        // example, a limit of 3 allows at most 3 disable calls.
        if (mp.pushMessageManager.isPushEnabled && reDisableAttempts.element < maxRedisableAttempts) {
            // The counter is increased before the try, so an attempt that throws still counts
            // toward the limit.
            reDisableAttempts.element++
            try {
                FS.log_d(tag, "Re-disabling push attempt ${reDisableAttempts.element}")
                mp.pushMessageManager.disablePush()
                val reEditor = mp.registrationManager.edit()
                // The changing timestamp attribute gives the registration edit a fresh value to
                // commit each time.
                reEditor.setAttribute("bu_migration_retry", System.currentTimeMillis().toString())
                reEditor.commit()
            } catch (e: Throwable) {
                FS.log_e(tag, "Error re-disabling push", e)
            }
            // The next attempt is rescheduled even after an error, and the check above decides
            // whether it acts.
            handler.postDelayed(this, redisableRetryMs)
        }
    }
}
