/*
 * Runs reconfigureAndRestore as a later fallback step, but only while the shared completed and
 * startedReconfigure flags are both false. Because those flags are Ref boxes shared with the poll
 * chain, the outcome depends on their values when run executes, not when this object was built. It
 * also logs whether a registration was seen after the disable.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.fullstory.FS
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * gotRegistrationAfterDisable is read only for the log line here. Unlike PushPollListener, this
 * path does not need it to be true before reconfiguring.
 */
internal class FallbackReconfigureRunnable(
    private val completed: Ref.BooleanRef,
    private val startedReconfigure: Ref.BooleanRef,
    private val tag: String,
    private val gotRegistrationAfterDisable: Ref.BooleanRef,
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
    private val handler: Handler,
    private val newAccessToken: String,
    private val timeoutRunnable: Ref.ObjectRef<Runnable?>,
    private val savedAttributes: HashMap<String, String>,
    private val savedTags: HashSet<String>,
    private val promise: Promise,
    private val savedToken: String?,
    private val wasPushEnabled: Boolean,
) : Runnable {
    override fun run() {
        // Only act if the flow has not finished and no reconfigure has started yet.
        if (!completed.element && !startedReconfigure.element) {
            // Reads gotRegistrationAfterDisable.element at run time, so the log shows the state at
            // this moment rather than when the runnable was posted.
            FS.log_d(tag, "Extended fallback reconfigure now executing (registrationObserved=${gotRegistrationAfterDisable.element})")
            // Uses the same argument order and final true as DelayedReconfigureRunnable, so both
            // paths call reconfigureAndRestore the same way.
            reconfigureAndRestore(
                completed, startedReconfigure, mp, previousSenderId, savedContactKey, pollRunnable,
                tempListener, reDisableRunnable, tag, newAppId, previousAppId, normalizedServerUrl, newMid,
                module, handler, newAccessToken, timeoutRunnable, savedAttributes, savedTags, promise,
                savedToken, wasPushEnabled, true
            )
        }
    }
}
