/*
 * On each poll, decides whether to reconfigure now, reconfigure after a short settle delay, or
 * poll again. It is the last step of the chain SdkPollRunnable -> SdkReadyPollListener ->
 * PushPollListener. Its else branch reposts sdkPollRunnable, so the loop repeats every
 * pollIntervalMs until push is reported disabled and a registration after the disable has been
 * seen. The settle delay is measured from disableIssuedAt, which is shared through a Ref box with
 * the code that issued the disable.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import android.os.SystemClock
import com.fullstory.FS
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * sdkPollRunnable is the runnable that started this round, kept so the loop can reschedule the
 * same object instead of building new state.
 */
internal class PushPollListener(
    private val gotRegistrationAfterDisable: Ref.BooleanRef,
    private val disableIssuedAt: Ref.LongRef,
    private val minDisableSettleMs: Long,
    private val tag: String,
    private val handler: Handler,
    private val sdkPollRunnable: SdkPollRunnable,
    private val pollIntervalMs: Long,
    private val completed: Ref.BooleanRef,
    private val startedReconfigure: Ref.BooleanRef,
    private val mp: PushModuleInterface,
    private val previousSenderId: Ref.ObjectRef<String?>,
    private val savedContactKey: String?,
    private val pollRunnable: Ref.ObjectRef<Runnable?>,
    private val tempListener: Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>,
    private val reDisableRunnable: Ref.ObjectRef<Runnable?>,
    private val newAppId: String,
    private val previousAppId: Ref.ObjectRef<String?>,
    private val normalizedServerUrl: String,
    private val newMid: String,
    private val module: ExpoMarketingCloudSdkModule,
    private val newAccessToken: String,
    private val timeoutRunnable: Ref.ObjectRef<Runnable?>,
    private val savedAttributes: HashMap<String, String>,
    private val savedTags: HashSet<String>,
    private val promise: Promise,
    private val savedToken: String?,
    private val wasPushEnabled: Boolean,
) : PushModuleReadyListener {
    override fun ready(innerMp: PushModuleInterface) {
        // Both conditions are needed: push off with no registration seen, or a registration with
        // push still on, falls through to another poll. The state is read from innerMp, the module
        // handed to this callback, while the mp from the constructor is what gets passed on.
        if (!innerMp.pushMessageManager.isPushEnabled && gotRegistrationAfterDisable.element) {
            // disableIssuedAt must come from SystemClock.elapsedRealtime for this difference to be
            // a duration. If it still holds 0, sinceDisable equals the whole uptime, remaining is
            // negative, and the immediate path is taken.
            val sinceDisable = SystemClock.elapsedRealtime() - disableIssuedAt.element
            // With minDisableSettleMs = 3000, a disable 1200 ms ago leaves 1800 ms to wait. A
            // disable 3500 ms ago gives -500, which takes the immediate path.
            val remaining = minDisableSettleMs - sinceDisable
            if (remaining > 0) {
                // Let the disable settle for the remaining time before reconfiguring.
                FS.log_d(tag, "Poll: detected push disabled; reconfigure after settle remaining=${remaining}ms")
                // The delayed runnable copies the current arguments. No poll is reposted on this
                // branch, so polling stops here.
                handler.postDelayed(
                    DelayedReconfigureRunnable(
                        completed, startedReconfigure, mp, previousSenderId, savedContactKey, pollRunnable,
                        tempListener, reDisableRunnable, tag, newAppId, previousAppId, normalizedServerUrl,
                        newMid, module, handler, newAccessToken, timeoutRunnable, savedAttributes, savedTags, promise,
                        savedToken, wasPushEnabled
                    ), remaining
                )
            } else {
                FS.log_d(tag, "Poll: detected push disabled -> reconfigure")
                reconfigureAndRestore(
                    completed, startedReconfigure, mp, previousSenderId, savedContactKey, pollRunnable,
                    tempListener, reDisableRunnable, tag, newAppId, previousAppId, normalizedServerUrl, newMid,
                    module, handler, newAccessToken, timeoutRunnable, savedAttributes, savedTags, promise,
                    savedToken, wasPushEnabled, true
                )
            }
        } else {
            // Not disabled yet (or no registration seen): poll again later.
            handler.postDelayed(sdkPollRunnable, pollIntervalMs)
        }
    }
}
