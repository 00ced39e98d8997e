// Stand-in for Expo Notifications' FCM service: hands each received message to the listeners that the host registers.
package expo.modules.notifications.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList

open class ExpoFirebaseMessagingService : FirebaseMessagingService() {
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    listeners.forEach { it(remoteMessage) }
  }

  companion object {
    /** Expo Notifications' onMessageReceived listeners. */
    val listeners = CopyOnWriteArrayList<(RemoteMessage) -> Unit>()
  }
}
