/*
 * Sends each registration the SDK reports to JS as an onRegistration event. The event carries only
 * pushEnabled and contactKey, and a null contact key goes through as null.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.registration.Registration
import com.salesforce.marketingcloud.registration.RegistrationManager

/**
 * Forwards each registration to the JS layer as an onRegistration event.
 */
internal class RegistrationEventListenerImpl(private val module: ExpoMarketingCloudSdkModule) :
    RegistrationManager.RegistrationEventListener {
    override fun onRegistrationReceived(reg: Registration) {
        module.sendEvent("onRegistration", mapOf(
            "pushEnabled" to reg.pushEnabled,
            "contactKey" to reg.contactKey
        ))
    }
}
