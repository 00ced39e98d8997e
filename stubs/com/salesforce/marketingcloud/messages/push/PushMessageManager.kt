// Stand-in for the Marketing Cloud SDK: the push switch and token, and Marketing Cloud pushes shown as notifications.
package com.salesforce.marketingcloud.messages.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.registration.RegistrationManager

class PushMessageManager internal constructor(
  private val context: () -> Context,
  private val config: () -> MarketingCloudConfig,
  private val registration: RegistrationManager,
) {
  private var notificationId = 0

  val isPushEnabled get() = registration.pushEnabled

  var pushToken: String?
    get() = registration.pushToken
    set(value) {
      registration.pushToken = value
      registration.send()
    }

  fun enablePush() = switchPush(true)

  fun disablePush() = switchPush(false)

  private fun switchPush(enabled: Boolean) {
    registration.pushEnabled = enabled
    registration.send()
  }

  /** Shows a Marketing Cloud push as a notification with the configured icon; false for any other message. */
  fun handleMessage(message: RemoteMessage): Boolean {
    if (!isMarketingCloudPush(message) || !isPushEnabled) return false
    val manager = context().getSystemService(NotificationManager::class.java)!!
    manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Marketing Cloud", NotificationManager.IMPORTANCE_DEFAULT))
    val notification = Notification.Builder(context(), CHANNEL_ID)
      .setSmallIcon(config().notificationIcon)
      .setContentTitle(message.data[TITLE_KEY])
      .setContentText(message.data[TEXT_KEY])
      .setAutoCancel(true)
      .build()
    manager.notify(++notificationId, notification)
    return true
  }

  companion object {
    /** The data key that marks a message as a Marketing Cloud push in this stand-in. */
    const val MARKER_KEY = "mc_push"
    const val TITLE_KEY = "title"
    const val TEXT_KEY = "alert"
    private const val CHANNEL_ID = "marketing_cloud"

    @JvmStatic
    fun isMarketingCloudPush(message: RemoteMessage) = message.data.containsKey(MARKER_KEY)
  }
}
