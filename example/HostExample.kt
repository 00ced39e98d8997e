// The README's example start: plays the host's part for every job, the way the app's host starts it, and prints
// each result, event and notification. Run it with `mvn -B test -Dtest=HostExample`.
package au.com.wellavio.example

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyMap
import com.google.firebase.messaging.RemoteMessage
import com.melvalor.android.Campaign
import com.melvalor.android.MelvalorServer
import com.salesforce.marketingcloud.messages.iam.InAppMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import expo.modules.appsflyerconfig.ExpoAppsflyerConfigModule
import expo.modules.appsflyerconfig.ExpoAppsflyerConfigPackage
import expo.modules.marketingcloudsdk.ExpoMarketingCloudSdkModule
import expo.modules.marketingcloudsdk.ExpoMarketingCloudSdkPackage
import expo.modules.marketingcloudsdk.service.ExpoFirebaseMessagingService
import expo.modules.mcp.ExpoMcpModule
import java.time.Duration
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import expo.modules.notifications.service.ExpoFirebaseMessagingService as ExpoNotificationsService

/**
 * Plays the host for each package and module in turn, printing what comes back. Robolectric
 * supplies the Android classes and a main looper whose clock moves only when idle is called.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
  /**
   * Advances the main looper's clock by ms and runs every task due by then; with 0 it runs only
   * the tasks already due.
   */
  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()

    println("== App start: the packages' application listeners")
    // Runs the application listeners first, as at app start, so the SDK is configured before any
    // module asks for it.
    ExpoMarketingCloudSdkPackage().createApplicationLifecycleListeners(app).forEach { it.onCreate(app) }
    // value is read at once, so this relies on getSdkState settling during the call.
    println("Marketing Cloud initConfig: " + JSONObject(HostedModule(ExpoMarketingCloudSdkModule(), app).callAsync("getSdkState").value as String)
      .getJSONObject("PUSH").getJSONObject("initConfig"))

    println("== ExpoAppsflyerConfig")
    // setup() drives the activity through create, start and resume.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/offer?id=42"))
    ExpoAppsflyerConfigPackage().createReactActivityLifecycleListeners(activity).forEach {
      // Prints whether the listener reports the intent as handled and what the activity's intent
      // holds afterwards.
      println("onNewIntent handled: ${it.onNewIntent(deepLink)}; activity intent now: ${activity.intent.data}")
    }
    // create() returns the HostedModule through apply, so its definition can be read in the same
    // chain.
    println("module found by name: " + HostedModule(ExpoAppsflyerConfigModule(), app).create().definition.name)

    println("== ExpoMcp")
    // This HostedModule is created once and reused for every call below, so all the calls share
    // the module's state.
    val mcp = HostedModule(ExpoMcpModule(), app).create()
    // The promise prints through JsPromise.toString as pending, resolved with a value, or rejected
    // with a code and message.
    println("startMelvalorWithAccount: " + mcp.callAsync("startMelvalorWithAccount", "demo-account", "demo-dataset"))
    println("setUserAttribute: " + mcp.callAsync("setUserAttribute", "tier", "gold"))
    // callSync returns the function's value directly, and a throw would end the run.
    println("setUserId: " + mcp.callSync("setUserId", "user-1"))
    println("getUserId: " + mcp.callAsync("getUserId"))
    println("getMelvalorStatus: " + mcp.callAsync("getMelvalorStatus"))
    println("viewCategory: " + mcp.callAsync("viewCategory", "shoes"))
    MelvalorServer.publish(Campaign("home_banner", JSONObject().put("headline", "Winter sale"), false))
    // This promise is printed only after idle() below, so work the fetch posts to the main looper
    // can settle it first. 5000.0 is a Double, as a JS number arrives.
    val campaign = mcp.callAsync("fetchCampaignData", "home_banner", "headline", 5000.0)
    println("trackAction: " + mcp.callAsync("trackAction", "opened_home"))
    idle()
    println("fetchCampaignData: $campaign")
    println("clickCampaignData: " + mcp.callAsync("clickCampaignData", "home_banner", "headline"))
    // Quantity and price are Doubles, as JS numbers arrive.
    println("addToCart: " + mcp.callSync("addToCart", mapOf("productId" to "sku-1", "productName" to "Boots", "price" to 89.5, "quantity" to 2.0)))
    // Reads back what the fake server recorded from the calls above.
    println("server received: actions=${MelvalorServer.actions} categories=${MelvalorServer.categoryViews} " +
      "cart=${MelvalorServer.cartLines.map { "${it.product.id} x${it.quantity}" }} impressions=${MelvalorServer.impressions.size} " +
      "clickthroughs=${MelvalorServer.clickthroughs.size}")
    mcp.callSync("stopMelvalor")
    println("stopMelvalor, then getMelvalorStatus: " + mcp.callAsync("getMelvalorStatus"))

    println("== ExpoMarketingCloudSdk")
    // This URL is opened before the module attaches. The tests expect such URLs to be buffered and
    // delivered when it does.
    SFMCSdk.openUrl("https://example.invalid/before-attach", "action")
    // A new HostedModule with its own events list; create() attaches the URL bridge and the
    // registration and in-app listeners.
    val sfmc = HostedModule(ExpoMarketingCloudSdkModule(), app).create()
    println("track: " + sfmc.callAsync("track", "purchase", JavaOnlyMap.of("sku", "sku-1", "price", 89.5)) + "; SDK tracked: " + SFMCSdk.trackedEvents.last())
    SFMCSdk.openUrl("https://example.invalid/after-attach", "action")
    // Changes the registration and shows an in-app message in the SDK directly, so the module's
    // listeners send their events and logs.
    SFMCSdk.requestSdk { sdk ->
      sdk.mp { mp ->
        mp.pushMessageManager.pushToken = "fcm-token-1"
        mp.registrationManager.edit().setContactKey("contact-1").setAttribute("tier", "gold").addTags(listOf("vip")).commit()
        println("in-app message shown: " + mp.inAppMessageManager.show(InAppMessage("welcome")))
        mp.inAppMessageManager.close(InAppMessage("welcome"))
      }
    }
    // Lets the registration events posted by the commit reach the listeners.
    idle()
    val migration = sfmc.callAsync("migrateBusinessUnit", "11111111-1111-1111-1111-111111111111", "bu2-access-token", "https://bu2.example.invalid", "1111111")
    // 4000 ms is past the 3000 ms settle window after the disable, so the migration completes
    // before it is printed.
    idle(4000)
    println("migrateBusinessUnit: $migration")
    // The state now shows the new BU's configuration.
    println("getSdkState: " + sfmc.callAsync("getSdkState"))
    sfmc.events.forEach { (name, body) -> println("event $name: $body") }

    println("== FCM")
    // The service is built but not created, and only onMessageReceived is driven.
    val service = Robolectric.buildService(ExpoFirebaseMessagingService::class.java).get()
    ExpoNotificationsService.listeners += { println("Expo Notifications received: ${it.data}") }
    // This message carries the Marketing Cloud marker, title and text keys; the one below carries
    // none, so the two show how the service treats each.
    service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(
      PushMessageManager.MARKER_KEY to "1", PushMessageManager.TITLE_KEY to "Sale", PushMessageManager.TEXT_KEY to "50% off boots"
    )).build())
    service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf("body" to "from another provider")).build())
    // Lists what was posted to the shadow NotificationManager.
    shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
      println("notification: ${shadowOf(it).contentTitle}: ${shadowOf(it).contentText}")
    }
    // OnDestroy detaches the URL bridge and removes the registration listener.
    sfmc.destroy()
  }
}
