/*
 * Drives ExpoMarketingCloudSdkModule through HostedModule against the Robolectric main looper:
 * app-start configuration, track, getSdkState, the whole BU migration and its separate listeners,
 * URL buffering, and the registration and in-app listeners. Each test starts the app and creates a
 * fresh host first. The Migration helper builds the disable listener and the poll with their own
 * Ref cells, so a test can feed them registrations and step the clock to check the 3000 ms settle
 * window.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import au.com.wellavio.example.HostedModule
import au.com.wellavio.example.JsPromise
import com.facebook.react.bridge.JavaOnlyMap
import com.salesforce.marketingcloud.messages.iam.InAppMessage
import com.salesforce.marketingcloud.registration.Registration
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import java.time.Duration
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ExpoMarketingCloudSdkModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private lateinit var sdk: SFMCSdk
  private lateinit var mp: PushModuleInterface
  private lateinit var host: HostedModule
  /**
   * The host keeps the module as a plain Module, so it is cast back to reach isMigratingBu and the
   * listener fields.
   */
  private val module get() = host.module as ExpoMarketingCloudSdkModule

  @Before
  fun startApp() {
    ExpoMarketingCloudSdkPackage().createApplicationLifecycleListeners(app).forEach { it.onCreate(app) }
    SFMCSdk.requestSdk { s -> sdk = s; s.mp { mp = it } }
    host = HostedModule(ExpoMarketingCloudSdkModule(), app).create()
  }

  @After
  fun destroy() {
    // 20000 ms equals MIGRATION_TIMEOUT_MS, so the timeout of any migration a test started has
    // fired before the host is destroyed.
    idle(20000) // every migration started ends, so none of its listeners outlives the test
    host.destroy()
  }

  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  private fun initConfig() = sdk.getSdkState().getJSONObject("PUSH").getJSONObject("initConfig")

  private fun registration() = sdk.getSdkState().getJSONObject("PUSH").getJSONObject("registration")

  @Test
  fun appStartConfiguresSdkFromSettings() {
    val config = initConfig()
    assertEquals(app.getString(R.string.expo_marketingcloudsdk_app_id), config.getString("applicationId"))
    // These values come from the test's settings resources. The server URL already ends in one
    // slash.
    assertEquals("placeholder-access-token", config.getString("accessToken"))
    assertEquals("https://marketing-cloud.example.invalid/", config.getString("marketingCloudServerUrl"))
    assertEquals("0000000", config.getString("mid"))
    assertEquals("000000000000", config.getString("senderId"))
    assertEquals(R.drawable.notification_icon, config.getInt("notificationIcon"))
    assertTrue(SfmcUrlBridge.debug)
  }

  @Test
  fun trackSendsCustomEventWithoutNullAttributes() {
    // The null coupon is dropped before tracking, so the tracked event holds only sku and price.
    val promise = host.callAsync("track", "purchase", JavaOnlyMap.of("sku", "A1", "price", 9.5, "coupon", null))
    assertEquals(true, promise.value)
    assertEquals(Event("purchase", mapOf("sku" to "A1", "price" to 9.5)), SFMCSdk.trackedEvents.last())
  }

  @Test
  fun getSdkStateResolvesWithTheSdkState() {
    val state = JSONObject(host.callAsync("getSdkState").value as String)
    assertEquals(initConfig().toString(), state.getJSONObject("PUSH").getJSONObject("initConfig").toString())
  }

  @Test
  fun migrateBusinessUnitMovesRegistrationToTheNewBu() {
    // The state that the migration must restore is set and delivered before the migration starts.
    mp.pushMessageManager.enablePush()
    mp.pushMessageManager.pushToken = "token-1"
    mp.registrationManager.edit().setContactKey("contact-1").setAttribute("tier", "gold").addTags(listOf("vip")).commit()
    idle()

    // The padded URL with a doubled slash checks the normalization to one trailing slash.
    val promise = host.callAsync("migrateBusinessUnit", "app-2", "access-2", " https://bu2.example.invalid// ", "222")
    // At 2500 ms push is already off, but the 3000 ms settle window keeps the reconfigure from
    // starting.
    idle(2500)
    assertFalse(promise.settled)
    assertFalse(mp.pushMessageManager.isPushEnabled)
    // At 3500 ms the window is past, so the reconfigure and the restore have run.
    idle(1000)

    assertEquals(true, promise.value)
    assertFalse(module.isMigratingBu)
    val config = initConfig()
    assertEquals("app-2", config.getString("applicationId"))
    assertEquals("access-2", config.getString("accessToken"))
    assertEquals("https://bu2.example.invalid/", config.getString("marketingCloudServerUrl"))
    assertEquals("222", config.getString("mid"))
    // The new BU keeps the previous sender id, because the migration carries it over.
    assertEquals("000000000000", config.getString("senderId"))
    val registration = registration()
    assertEquals("contact-1", registration.getString("contactKey"))
    assertEquals("gold", registration.getJSONObject("attributes").getString("tier"))
    assertEquals("[\"vip\"]", registration.getJSONArray("tags").toString())
    assertEquals("token-1", registration.getString("pushToken"))
    assertTrue(registration.getBoolean("pushEnabled"))
  }

  @Test
  fun secondMigrationIsRefusedWhileOneRuns() {
    // With no idle between the calls, the refusal happens synchronously while the first migration
    // still waits.
    val first = host.callAsync("migrateBusinessUnit", "app-2", "access-2", "https://bu2.example.invalid", "222")
    val second = host.callAsync("migrateBusinessUnit", "app-3", "access-3", "https://bu3.example.invalid", "333")
    assertFalse(first.settled)
    assertEquals("ERR_MIGRATION_IN_PROGRESS", second.code)
  }

  @Test
  fun failedPushModuleInitRejectsAndClearsTheFlag() {
    // The empty access token is expected to make the push module's init fail, which rejects with
    // ERR_SFMC_SDK_INIT and clears the flag.
    val promise = host.callAsync("migrateBusinessUnit", "app-2", "", "https://bu2.example.invalid", "222")
    idle(3500)
    assertEquals("ERR_SFMC_SDK_INIT", promise.code)
    assertFalse(module.isMigratingBu)
  }

  @Test
  fun migrationTimeoutRejectsAndTurnsPushBackOn() {
    // The timeout runnable is run directly, so the flag and the disabled push are set by hand. The
    // empty cells give it nothing to cancel.
    module.isMigratingBu = true
    mp.pushMessageManager.disablePush()
    val completed = Ref.BooleanRef()
    val promise = JsPromise()
    val timeout = MigrationTimeoutRunnable(
      completed, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), true, mp, module, "test", 20000, promise,
      Handler(Looper.getMainLooper())
    )
    timeout.run()
    assertEquals("ERR_MIGRATION_TIMEOUT", promise.code)
    assertTrue(completed.element)
    assertTrue(mp.pushMessageManager.isPushEnabled)
    assertFalse(module.isMigratingBu)
  }

  /** The shared state of one migration, for driving its listeners directly. */
  private inner class Migration(wasPushEnabled: Boolean) {
    /**
     * Like migrateBusinessUnit, the listener and the poll share the completed, started and
     * gotRegistration cells. Each gets its own empty cells for the runnables, listener and
     * previous ids.
     */
    val completed = Ref.BooleanRef()
    val started = Ref.BooleanRef()
    val gotRegistration = Ref.BooleanRef()
    /**
     * Stamped at construction, so the settle window counts from the moment the Migration is built.
     */
    val disableIssuedAt = Ref.LongRef().apply { element = SystemClock.elapsedRealtime() }
    val handler = Handler(Looper.getMainLooper())
    val promise = JsPromise()
    val listener = DisableRegistrationListener(
      completed, gotRegistration, disableIssuedAt, 3000, "test", handler, started, wasPushEnabled, mp,
      Ref.ObjectRef(), null, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), "app-2", Ref.ObjectRef(),
      "https://bu2.example.invalid/", "222", module, "access-2", Ref.ObjectRef(), HashMap(), HashSet(), promise, null
    )
    val poll = SdkPollRunnable(
      gotRegistration, disableIssuedAt, 3000, "test", handler, 500, completed, started, mp, Ref.ObjectRef(), null,
      Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), "app-2", Ref.ObjectRef(), "https://bu2.example.invalid/",
      "222", module, "access-2", Ref.ObjectRef(), HashMap(), HashSet(), promise, null, wasPushEnabled
    )
  }

  @Test
  fun disabledRegistrationReconfiguresOnlyAfterTheSettleWindow() {
    val migration = Migration(wasPushEnabled = true)
    // A registration with push off starts the wait. At 2900 ms nothing has started, and by 3100 ms
    // the migration has resolved.
    migration.listener.onRegistrationReceived(Registration(false, null))
    idle(2900)
    assertFalse(migration.started.element)
    idle(200)
    assertEquals(true, migration.promise.value)

    // Moving the stamp 5000 ms into the past puts the window behind it, so the reconfigure starts
    // inside the callback.
    val settled = Migration(wasPushEnabled = true).apply { disableIssuedAt.element -= 5000 }
    settled.listener.onRegistrationReceived(Registration(false, null))
    assertTrue(settled.started.element)
  }

  @Test
  fun enabledRegistrationForcesReconfigureOnlyWhenPushWasOn() {
    val wasOff = Migration(wasPushEnabled = false)
    // A registration with push still on starts nothing within 1000 ms when push was off before the
    // migration.
    wasOff.listener.onRegistrationReceived(Registration(true, null))
    idle(1000)
    assertFalse(wasOff.started.element)

    val wasOn = Migration(wasPushEnabled = true)
    // When push was on, the same registration starts the reconfigure within 600 ms.
    wasOn.listener.onRegistrationReceived(Registration(true, null))
    idle(600)
    assertTrue(wasOn.started.element)
  }

  @Test
  fun pollKeepsPollingUntilDisableIsSeenThenWaitsOutTheSettleWindow() {
    val migration = Migration(wasPushEnabled = true)
    mp.pushMessageManager.disablePush()
    // No registration after the disable has been seen yet, so the poll reposts itself.
    migration.poll.run()
    assertTrue(migration.handler.hasCallbacks(migration.poll))

    // The pending repost is removed, so the check below sees only what the second run posts.
    migration.handler.removeCallbacks(migration.poll)
    migration.gotRegistration.element = true
    migration.poll.run()
    // Once the registration is seen, the poll stops reposting. It starts the reconfigure only
    // after the 3000 ms window from the stamp.
    assertFalse(migration.handler.hasCallbacks(migration.poll))
    assertFalse(migration.started.element)
    idle(3000)
    assertTrue(migration.started.element)
  }

  @Test
  fun urlsReachJsBufferedNewestTenUntilAttached() {
    // Destroying first detaches the bridge, so the twelve URLs below are buffered.
    host.destroy()
    (1..12).forEach { SFMCSdk.openUrl("https://example.invalid/$it", "action") }
    host.create()
    SFMCSdk.openUrl("https://example.invalid/13", "action")
    val urls = host.events.filter { it.first == "onSfmcUrl" }.map { it.second!!["url"] }
    // Only the newest ten buffered URLs, 3 to 12, reach JS on create, followed by 13 sent live.
    assertEquals((3..13).map { "https://example.invalid/$it" }, urls)
    assertEquals(mapOf("url" to "https://example.invalid/13", "source" to "urlHandler", "type" to "action"), host.events.last().second)
  }

  @Test
  fun registrationsReachJsThroughOneListenerUntilDestroyed() {
    // A second OnCreate on the already created module must not add a second registration listener,
    // so one commit gives one event.
    host.create()
    mp.registrationManager.edit().setContactKey("contact-1").commit()
    idle()
    assertEquals(listOf("onRegistration" to mapOf("pushEnabled" to mp.pushMessageManager.isPushEnabled, "contactKey" to "contact-1")), host.events)

    // After OnDestroy the listener is gone, so the next commit adds no event.
    host.destroy()
    mp.registrationManager.edit().setContactKey("contact-2").commit()
    idle()
    assertEquals(1, host.events.size)
  }

  @Test
  fun inAppMessagesAreShownAndLoggedOnlyWithDebug() {
    // The listener is captured before the second create to check that create keeps the same
    // instance.
    val listener = module.inAppMessageListener
    host.create()
    assertTrue(listener === module.inAppMessageListener)
    assertTrue(mp.inAppMessageManager.show(InAppMessage("m1")))
    // Debug is on from the settings, so showing a message logs its id under the module's tag.
    assertEquals("didShowMessage: id=m1", ShadowLog.getLogsForTag("~#SFMC-expo").last().msg)

    // With debug off, neither showing nor closing m2 writes a log line that names it.
    SfmcUrlBridge.debug = false
    assertTrue(mp.inAppMessageManager.show(InAppMessage("m2")))
    mp.inAppMessageManager.close(InAppMessage("m2"))
    assertNull(ShadowLog.getLogsForTag("~#SFMC-expo").find { it.msg.contains("m2") })
  }
}
