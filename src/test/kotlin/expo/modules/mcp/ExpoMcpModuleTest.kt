package expo.modules.mcp

import android.os.Looper
import au.com.wellavio.example.HostedModule
import com.melvalor.android.Campaign
import com.melvalor.android.Melvalor
import com.melvalor.android.MelvalorServer as Server
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExpoMcpModuleTest {
  private lateinit var host: HostedModule
  /**
   * getInstance gives one process-wide object, so state would carry over between tests without the
   * reset in setUp.
   */
  private val melvalor = Melvalor.getInstance()
  /**
   * The message that calls made before start or after stop are expected to reject with.
   */
  private val NO_CONTEXT = "Melvalor global context is not available"
  /**
   * Campaign equality compares target, data text and control flag, so list assertions match
   * campaigns by value.
   */
  private val home = Campaign("home", JSONObject().put("banner", "spring"), false)

  @Before fun setUp() {
    melvalor.reset()
    Server.clear()
    host = HostedModule(ExpoMcpModule(), RuntimeEnvironment.getApplication()).create()
  }

  /**
   * Both arguments are non-blank, so Melvalor.start's require checks pass.
   */
  private fun start() = host.callAsync("startMelvalorWithAccount", "acct", "ds")

  /**
   * Runs only the tasks that are due now and does not advance the clock, so the 1000 ms fetch
   * timeout does not fire here.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** fetchCampaignData for "home", then an action whose answer delivers the published campaigns. */
  private fun fetch() = host.callAsync("fetchCampaignData", "home", "key", 1000.0).also {
    // fetchCampaignData alone gets no answer. This action makes the server post each published
    // campaign for a target that has a handler, and the helper relies on the fetch having set one
    // for "home".
    host.callAsync("trackAction", "open")
    idle()
  }

  @Test fun startsAndRefusesBlankAccount() {
    assertEquals("resolved Melvalor started successfully!", start().toString())
    // A blank account fails Melvalor.start's require, and the module is expected to reject with
    // ERR_FUNCTION_CALL.
    val refused = host.callAsync("startMelvalorWithAccount", " ", "ds")
    assertEquals("ERR_FUNCTION_CALL", refused.code)
    assertTrue(refused.message!!.startsWith("Failed to start Melvalor: "))
  }

  @Test fun setUserAttributeSetsClearsAndNamesBlank() {
    assertEquals("resolved User attribute 'plan' set to 'gold'.", host.callAsync("setUserAttribute", "plan", "gold").toString())
    // No start is needed because attributes go straight to the server. An empty name is expected
    // to be stored as unknownAttributeName.
    host.callAsync("setUserAttribute", "", "x")
    assertEquals(mapOf("plan" to "gold", "unknownAttributeName" to "x"), Server.userAttributes)
    // A null value clears the attribute, which keeps the key with a null value.
    assertEquals("resolved User attribute 'plan' cleared successfully.", host.callAsync("setUserAttribute", "plan", null).toString())
    assertEquals(mapOf("plan" to null, "unknownAttributeName" to "x"), Server.userAttributes)
  }

  @Test fun trackActionReachesServer() {
    assertEquals(NO_CONTEXT, host.callAsync("trackAction", "early").message)
    start()
    assertEquals("resolved Action 'buy' tracked successfully.", host.callAsync("trackAction", "buy").toString())
    assertEquals(listOf("buy"), Server.actions)
  }

  @Test fun viewCategoryReachesServer() {
    assertEquals(NO_CONTEXT, host.callAsync("viewCategory", "early").message)
    start()
    host.callAsync("viewCategory", "shoes")
    assertEquals(listOf("shoes"), Server.categoryViews)
  }

  @Test fun userIdBeforeAndAfterStart() {
    // Expected message when anonymousId is null before start.
    assertEquals("User ID is not available.", host.callAsync("getUserId").message)
    start()
    assertEquals("User ID set to 'u1' successfully.", host.callSync("setUserId", "u1"))
    assertEquals("u1", Server.userId)
    // getUserId is expected to return the anonymous id, not the "u1" set above.
    assertEquals(melvalor.anonymousId, host.callAsync("getUserId").value)
  }

  @Test fun statusTellsWhetherStarted() {
    assertEquals("Melvalor is initialized but user ID is not set.", host.callAsync("getMelvalorStatus").value)
    start()
    assertEquals("Melvalor is successfully initialized with user ID: ${melvalor.anonymousId}", host.callAsync("getMelvalorStatus").value)
  }

  @Test fun stopResetsSession() {
    start()
    host.callSync("stopMelvalor")
    assertEquals(null, melvalor.globalContext)
    assertEquals("User ID is not available.", host.callAsync("getUserId").message)
  }

  @Test fun fetchResolvesWithDataAndEqualCampaignGivesOneImpression() {
    start()
    Server.publish(home)
    assertEquals("resolved {\"banner\":\"spring\"}", fetch().toString())
    // Both fetches resolve, but because the two campaigns are equal, only one impression is
    // expected.
    assertEquals("resolved {\"banner\":\"spring\"}", fetch().toString())
    assertEquals(listOf(home), Server.impressions)
  }

  @Test fun fetchTimesOut() {
    start()
    // Nothing is published, so receiveEvent returns without posting an answer and the promise
    // stays pending.
    val promise = fetch()
    assertEquals(false, promise.settled)
    // Advancing 1000 ms matches the 1000.0 timeout passed to fetchCampaignData.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    assertEquals("E_MCP_TIMEOUT", promise.code)
  }

  @Test fun fetchWithoutContextRejects() {
    assertEquals("E_MCP_NO_CONTEXT", host.callAsync("fetchCampaignData", "home", "key", 1000.0).code)
    start()
    Server.publish(home)
    val promise = host.callAsync("fetchCampaignData", "home", "key", 1000.0)
    host.callAsync("trackAction", "open")
    host.callSync("stopMelvalor") // the context is gone when the answer arrives
    // The answer, posted before the stop, still reaches the handler through the old context, but
    // the module now finds no global context.
    idle()
    assertEquals("E_MCP_NO_CONTEXT", promise.code)
  }

  @Test fun controlGroupCampaignRejects() {
    start()
    Server.publish(Campaign("home", null, true))
    // A control-group campaign rejects, yet one impression is still expected.
    assertEquals("E_MCP_CONTROL_GROUP", fetch().code)
    assertEquals(1, Server.impressions.size)
  }

  @Test fun clickTracksActiveCampaignOnly() {
    start()
    // Before any campaign has been delivered for "home", the click has nothing to track.
    assertEquals("No active campaign found for target", host.callAsync("clickCampaignData", "home", "key").message)
    Server.publish(home)
    fetch()
    assertEquals("resolved Clickthrough tracked successfully.", host.callAsync("clickCampaignData", "home", "key").toString())
    assertEquals(listOf(home), Server.clickthroughs)
  }

  @Test fun addToCartSendsLine() {
    val item = mapOf("productId" to "p1", "productName" to "Tea", "price" to 4.5, "quantity" to 3.0)
    // Failures come back as returned strings, not thrown errors.
    assertEquals("Error adding item to cart: $NO_CONTEXT", host.callSync("addToCart", item))
    start()
    assertEquals("Item added to cart successfully", host.callSync("addToCart", item))
    val line = Server.cartLines.single()
    // The JS number 3.0 arrives as the Int quantity 3.
    assertEquals(listOf("p1", "Tea", 4.5, 3), listOf(line.product.id, line.product.name, line.product.price, line.quantity))
  }

  @Test fun addToCartInputRules() {
    start()
    // A missing productId returns an error, and no line is added.
    assertEquals("Error: productId is required", host.callSync("addToCart", mapOf("quantity" to 1.0)))
    host.callSync("addToCart", mapOf("productId" to "a", "quantity" to 2.7, "price" to 5))
    host.callSync("addToCart", mapOf("productId" to "b", "quantity" to 0.0))
    // Worked cases: quantity 2.7 becomes 2, and 0.0 becomes 1. The Int price 5 and the absent
    // price both leave price null.
    assertEquals(listOf(2 to null, 1 to null), Server.cartLines.map { it.quantity to it.product.price })
  }
}
