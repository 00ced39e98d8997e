package expo.modules.marketingcloudsdk.service

import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener

/**
 * Open so an app can subclass this service.
 */
open class ExpoFirebaseMessagingService: expo.modules.notifications.service.ExpoFirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Each message goes to exactly one path. Marketing Cloud pushes never reach super, so Expo
        // listeners do not see them.
        if (PushMessageManager.isMarketingCloudPush(remoteMessage)) {
            // IMPORTANT: Marketing Cloud pushes must be routed to platform-sdk handling.
            SFMCSdk.requestSdk { sdk ->
                sdk.mp(PushModuleReadyListener { it.pushMessageManager.handleMessage(remoteMessage) })
            }
        } else {
            // IMPORTANT: Forward non-Marketing Cloud pushes to Expo Notifications
            // so userland listeners for other FCM providers still receive `onMessageReceived`.
            super.onMessageReceived(remoteMessage)
        }
    }

}
