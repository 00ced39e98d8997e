/*
 * Installs a single InAppMessageEventListener on the push module's in-app message manager and
 * records it on the module, whose field guards against attaching twice.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

internal class InAppMessageListenerAttacher(private val module: ExpoMarketingCloudSdkModule) : (PushModuleInterface) -> Unit {
    override fun invoke(mp: PushModuleInterface) {
        // A non-null field means a listener was already set, so repeated invocations do nothing.
        if (module.inAppMessageListener == null) {
            val listener: InAppMessageManager.EventListener = InAppMessageEventListener()
            mp.inAppMessageManager.setInAppMessageListener(listener)
            // Stored only after setInAppMessageListener returns, so an exception there leaves the
            // field null and a later call retries.
            module.inAppMessageListener = listener
        }
    }
}
