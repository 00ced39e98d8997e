/*
 * Holds a snapshot of the reconfigure state so that reconfigureAndRestore can run later from a
 * Handler queue. PushPollListener posts it with postDelayed when a push disable has not yet
 * settled for minDisableSettleMs.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * The Ref fields are shared mutable boxes, so when run executes it sees whatever any other holder
 * of the same Ref has written. The plain fields are values fixed at construction.
 */
internal class DelayedReconfigureRunnable(
    private val completed: Ref.BooleanRef,
    private val startedReconfigure: Ref.BooleanRef,
    private val mp: PushModuleInterface,
    private val previousSenderId: Ref.ObjectRef<String?>,
    private val savedContactKey: String?,
    private val pollRunnable: Ref.ObjectRef<Runnable?>,
    private val tempListener: Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>,
    private val reDisableRunnable: Ref.ObjectRef<Runnable?>,
    private val tag: String,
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
        // Forwards every captured value unchanged, in reconfigureAndRestore's parameter order,
        // with true as the last argument, the same call as the immediate path in PushPollListener.
        reconfigureAndRestore(
            completed, startedReconfigure, mp, previousSenderId, savedContactKey, pollRunnable,
            tempListener, reDisableRunnable, tag, newAppId, previousAppId, normalizedServerUrl, newMid,
            module, handler, newAccessToken, timeoutRunnable, savedAttributes, savedTags, promise,
            savedToken, wasPushEnabled, true
        )
    }
}
