/*
 * Starts one round of the poll loop. Each run asks SFMCSdk for the SDK instance and hands it to a
 * new SdkReadyPollListener, which asks for the push module and passes it to PushPollListener for
 * the disable check. Passing this as sdkPollRunnable lets PushPollListener repost the same object,
 * so one instance serves every round and all rounds see the same Ref boxes.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

// Poll runnable: requests SDK then inspects push module readiness for disablement.
class SdkPollRunnable internal constructor(
    private val gotRegistrationAfterDisable: Ref.BooleanRef,
    private val disableIssuedAt: Ref.LongRef,
    private val minDisableSettleMs: Long,
    private val tag: String,
    private val handler: Handler,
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
) : Runnable {
    /**
     * Builds fresh listeners on each run, but they only copy references, so no state is lost
     * between rounds.
     */
    override fun run() {
        // requestSdk delivers the SDK through the listener's ready callback instead of returning
        // it, so the check happens in that callback.
        SFMCSdk.requestSdk(
            SdkReadyPollListener(
                gotRegistrationAfterDisable, disableIssuedAt, minDisableSettleMs, tag, handler,
                this, pollIntervalMs, completed, startedReconfigure, mp, previousSenderId, savedContactKey,
                pollRunnable, tempListener, reDisableRunnable, newAppId, previousAppId, normalizedServerUrl,
                newMid, module, newAccessToken, timeoutRunnable, savedAttributes, savedTags, promise,
                savedToken, wasPushEnabled
            )
        )
    }
}
