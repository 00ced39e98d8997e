/*
 * Unregisters the registration event listener captured at construction from the push module's
 * registration manager when invoked with that module.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

internal class RegistrationEventListenerRemover(private val listener: RegistrationManager.RegistrationEventListener) : (PushModuleInterface) -> Unit {
    override fun invoke(mp: PushModuleInterface) {
        mp.registrationManager.unregisterForRegistrationEvents(listener)
    }
}
