/*
 * Registers a single RegistrationEventListenerImpl, built with the module, for registration events
 * and stores it on the module, whose non-null field makes later invocations do nothing.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

internal class RegistrationListenerAttacher(private val module: ExpoMarketingCloudSdkModule) :
    (PushModuleInterface) -> Unit {
    override fun invoke(mp: PushModuleInterface) {
        if (module.registrationListener == null) {
            val listener: RegistrationManager.RegistrationEventListener = RegistrationEventListenerImpl(module)
            mp.registrationManager.registerForRegistrationEvents(listener)
            // Assigned after registration returns, so a throwing registration call leaves the
            // field null and a later call retries.
            module.registrationListener = listener
        }
    }
}
