/*
 * Second link of the poll chain: once SFMCSdk delivers the SDK instance, it requests the push
 * module through sdk.mp and hands all state on to a PushPollListener. It makes no decisions of its
 * own and forwards every field unchanged. The argument order must match PushPollListener's
 * constructor, because several String and Ref parameters share a type and a swap would still
 * compile.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * Holds the same values as SdkPollRunnable plus that runnable itself, which PushPollListener
 * reposts while push is still enabled.
 */
internal class SdkReadyPollListener(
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
) : SFMCSdkReadyListener {
    override fun ready(sdk: SFMCSdk) {
        // sdk.mp takes a listener rather than returning the module, so PushPollListener.ready
        // receives the module as innerMp. The mp field, captured earlier, is passed alongside it
        // untouched.
        sdk.mp(
            PushPollListener(
                gotRegistrationAfterDisable, disableIssuedAt, minDisableSettleMs,
                tag, handler, sdkPollRunnable, pollIntervalMs, completed, startedReconfigure, mp,
                previousSenderId, savedContactKey, pollRunnable, tempListener, reDisableRunnable,
                newAppId, previousAppId, normalizedServerUrl, newMid, module, newAccessToken, timeoutRunnable,
                savedAttributes, savedTags, promise, savedToken, wasPushEnabled
            )
        )
    }
}
