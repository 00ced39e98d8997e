/*
 * Once the SDK reports ready, captures the push configuration that was active before migration
 * into shared Ref boxes for later reconfigure and restore steps.
 */
package expo.modules.marketingcloudsdk

import com.fullstory.FS
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import kotlin.jvm.internal.Ref

internal class PreviousSdkStateListener(
    private val previousSenderId: Ref.ObjectRef<String?>,
    private val previousAppId: Ref.ObjectRef<String?>,
    private val mp: PushModuleInterface,
    private val tag: String
) : SFMCSdkReadyListener {
    override fun ready(sdk: SFMCSdk) {
        try {
            val full = sdk.getSdkState()
            // optJSONObject and optString do not throw when a key is missing. A missing PUSH or
            // initConfig object leaves both values null.
            val pushObj = full.optJSONObject("PUSH")
            val init = pushObj?.optJSONObject("initConfig")
            // optString returns an empty string for a missing key, and takeIf turns blank values
            // into null.
            previousSenderId.element = init?.optString("senderId")?.takeIf { it.isNotBlank() }
            previousAppId.element = init?.optString("applicationId")
            if (previousAppId.element.isNullOrBlank()) {
                // If the state has no application id, the id is taken from the push module itself.
                // A failure there leaves the blank or null value in place.
                try { previousAppId.element = mp.moduleIdentity.applicationId } catch (_: Throwable) {}
            }
            FS.log_d(tag, "Previous state: appId=${previousAppId.element} senderId=${previousSenderId.element}")
        } catch (e: Throwable) {
            // An exception only logs a warning, so a Ref set before the failure keeps its value.
            FS.log_w(tag, "Failed parsing previous sdk state: ${e.message}")
        }
    }
}
