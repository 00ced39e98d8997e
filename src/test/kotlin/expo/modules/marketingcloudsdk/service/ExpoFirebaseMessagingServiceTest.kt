/*
 * Robolectric tests of how ExpoFirebaseMessagingService routes an incoming FCM message. A message
 * whose data has the Marketing Cloud marker must become a notification through the SDK and must
 * not reach expo-notifications. Any other message must reach only the expo-notifications
 * listeners. Before each test, the package's lifecycle listeners run onCreate, push is switched on
 * and a recording listener is added; the listener is removed after each test.
 */
package expo.modules.marketingcloudsdk.service

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import expo.modules.marketingcloudsdk.ExpoMarketingCloudSdkPackage
import expo.modules.marketingcloudsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import expo.modules.notifications.service.ExpoFirebaseMessagingService as ExpoNotificationsService

@RunWith(RobolectricTestRunner::class)
class ExpoFirebaseMessagingServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  private val expoReceived = mutableListOf<RemoteMessage>()
  /**
   * Kept as one lambda instance in a field so that the -= in removeListener finds the same object
   * that was added.
   */
  private val expoListener: (RemoteMessage) -> Unit = { expoReceived += it }
  private val service = Robolectric.buildService(ExpoFirebaseMessagingService::class.java).get()
  /**
   * A getter, so each read shows the notifications posted so far.
   */
  private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  @Before
  fun startApp() {
    ExpoMarketingCloudSdkPackage().createApplicationLifecycleListeners(app).forEach { it.onCreate(app) }
    // requestSdk runs the callback at once only when the SDK is already configured, otherwise when
    // configure is called. handleMessage shows nothing while push is disabled.
    SFMCSdk.requestSdk { it.mp { mp -> mp.pushMessageManager.enablePush() } }
    // listeners is static and shared, so each test adds its recorder here and takes it off in
    // @After.
    ExpoNotificationsService.listeners += expoListener
  }

  @After
  fun removeListener() {
    ExpoNotificationsService.listeners -= expoListener
  }

  @Test
  fun marketingCloudPushIsShownBySdkAndNotHandedToExpo() {
    service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(
      PushMessageManager.MARKER_KEY to "1", PushMessageManager.TITLE_KEY to "Sale", PushMessageManager.TEXT_KEY to "50% off"
    )).build())
    val notification = notifications.single()
    assertEquals("50% off", shadowOf(notification).contentText)
    // The small icon comes from the config's notificationIcon, so this checks which drawable the
    // module configured.
    assertEquals(R.drawable.notification_icon, notification.smallIcon.resId)
    assertTrue(expoReceived.isEmpty())
  }

  @Test
  fun otherPushGoesToExpoNotificationsOnly() {
    val message = RemoteMessage.Builder("sender@fcm").setData(mapOf("body" to "hello")).build()
    service.onMessageReceived(message)
    assertEquals(listOf(message), expoReceived)
    assertTrue(notifications.isEmpty())
  }
}
