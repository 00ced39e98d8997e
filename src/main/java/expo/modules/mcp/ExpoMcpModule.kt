/*
 * Exposes a native Expo module named ExpoMcp whose JavaScript-callable functions pass calls on to
 * the Melvalor instance: starting it, setting user attributes and IDs, tracking actions, category
 * views and cart additions, and fetching or clicking campaigns. Most calls reach the SDK through
 * melvalorInstance and its globalContext, and they throw, reject or return an error string when
 * either is null. Campaign fetching registers a handler for each target and settles its promise
 * once, using an AtomicBoolean shared between handleCampaign and a main-looper timeout. A shown
 * campaign is stored in activeCampaigns, which clickCampaignData reads, so a target's fetch must
 * succeed before its click can be tracked.
 */
package expo.modules.mcp

import android.os.Handler
import android.os.Looper

import com.melvalor.android.Campaign
import com.melvalor.android.CampaignHandler
import com.melvalor.android.ClientConfiguration
import com.melvalor.android.Melvalor
import com.melvalor.android.promote.Category
import com.melvalor.android.promote.LineItem
import com.melvalor.android.promote.Product
import com.fullstory.FS

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class ExpoMcpModule : Module() {
  /**
   * Resolved on first access and shared by every function; call sites still use ?., so a null
   * result becomes the "not initialized" error or status string.
   */
  private val melvalorInstance by lazy { Melvalor.getInstance() }

  // Map to track the most recent campaign for each target
  private val activeCampaigns = ConcurrentHashMap<String, Campaign>()

  override fun definition() = ModuleDefinition {
    Name("ExpoMcp")

    // Any failure from startMelvalor is logged and rethrown as a new Exception that carries only
    // its message, so the JS call rejects with that text.
    AsyncFunction("startMelvalorWithAccount") { account: String, dataset: String ->
      try {
        startMelvalor(account, dataset)
        FS.log_d("Melvalor", "Melvalor started successfully. $account, dataset: $dataset")
        "Melvalor started successfully!"
      } catch (e: Exception) {
        FS.log_e("MelvalorError", "Failed to start Melvalor", e)
        throw Exception("Failed to start Melvalor: ${e.localizedMessage}")
      }
    }

    // A null or blank name falls back to the placeholder, while a null value is passed through and
    // reported as cleared; e.g. name "" with value null returns "User attribute
    // 'unknownAttributeName' cleared successfully."
    AsyncFunction("setUserAttribute") { name: String?, value: String? ->
      val attributeName = name?.takeIf { it.isNotBlank() } ?: "unknownAttributeName"

      melvalorInstance?.let { instance ->
        try {
          instance.setUserAttribute(attributeName, value)
          when (value) {
            null -> {
              FS.log_d("Melvalor", "User attribute '$attributeName' cleared.")
              "User attribute '$attributeName' cleared successfully."
            }
            else -> {
              FS.log_d("Melvalor", "User attribute '$attributeName' set to '$value'.")
              "User attribute '$attributeName' set to '$value'."
            }
          }
        } catch (e: Exception) {
          FS.log_e("MelvalorError", "Failed to set user attribute", e)
          throw Exception("Failed to set user attribute: ${e.localizedMessage}")
        }
      } ?: throw Exception("Melvalor is not initialized.")
    }

    // Throws if the instance or its globalContext is null; the success string is returned only
    // after trackAction returns.
    AsyncFunction("trackAction") { action: String ->
      melvalorInstance?.let { instance ->
        instance.globalContext?.trackAction(action) ?: throw Exception("Melvalor global context is not available")
        FS.log_d("Melvalor", "Action '$action' tracked successfully.")
        "Action '$action' tracked successfully."
      } ?: throw Exception("Melvalor is not initialized.")
    }

    // Wraps the raw string in a Category before passing it to the global context.
    AsyncFunction("viewCategory") { category: String ->
      melvalorInstance?.let { instance ->
        val categoryItem = Category(category)
        instance.globalContext?.viewCategory(categoryItem) ?: throw Exception("Melvalor global context is not available")
        FS.log_d("Melvalor", "Category view '$category' tracked successfully.")
        "Category view '$category' tracked successfully."
      } ?: throw Exception("Melvalor is not initialized.")
    }

    // Synchronous and returns nothing; it calls reset on the instance but leaves activeCampaigns
    // untouched.
    Function("stopMelvalor") {
      melvalorInstance?.let { instance ->
        instance.reset()
        FS.log_d("Melvalor", "Melvalor session stopped.")
      } ?: throw Exception("Melvalor is not initialized.")
    }

    // Resolves with anonymousId; a null ID throws instead of resolving with null.
    AsyncFunction("getUserId") {
      melvalorInstance?.let {
        it.anonymousId ?: throw Exception("User ID is not available.")
      } ?: throw Exception("Melvalor is not initialized.")
    }

    // Unlike the other calls, a null instance is skipped by ?. and the success string is still
    // logged and returned.
    Function("setUserId") { userId: String? ->
      melvalorInstance?.setUserId(userId)
      FS.log_d("Melvalor", "User ID set to: $userId")
      "User ID set to '$userId' successfully."
    }

    // Never throws; each instance state maps to a status string.
    AsyncFunction("getMelvalorStatus") {
      melvalorInstance?.let { instance ->
        if (instance.anonymousId != null) {
          "Melvalor is successfully initialized with user ID: ${instance.anonymousId}"
        } else {
          "Melvalor is initialized but user ID is not set."
        }
      } ?: "Melvalor is not initialized."
    }

    // The timeout is treated as milliseconds and truncated by toLong, e.g. 1500.9 waits 1500 ms;
    // the handler is set per target, so a new fetch for the same target replaces the earlier one.
    AsyncFunction("fetchCampaignData") { target: String, campaignKey: String, timeout: Double, promise: Promise ->
      melvalorInstance?.globalContext?.let { context ->
        // Clear any existing handler to avoid duplicates
        context.setCampaignHandler(null, target)

        // Set before handleCampaign runs, so the timeout stays quiet once any campaign arrives;
        // handleCampaign then resolves or rejects the promise.
        var campaignReceived = false
        // Records whether the promise has been resolved or rejected, so the handler path and the
        // timeout settle it at most once between them.
        val settled = AtomicBoolean(false)

        context.setCampaignHandler(
          CampaignHandler { campaign ->
            campaignReceived = true
            handleCampaign(campaign, campaignKey, promise, settled)
          },
          target
        )

        // Give up if no campaign arrives before the timeout
        Handler(Looper.getMainLooper()).postDelayed({
          // Runs once on the main looper; the handler stays registered, so a campaign arriving
          // later reaches handleCampaign, which returns early because settled is already true.
          if (!campaignReceived && settled.compareAndSet(false, true)) {
            promise.reject("E_MCP_TIMEOUT", "No campaign received within $timeout ms", null)
          }
        }, timeout.toLong())
      } ?: promise.reject("E_MCP_NO_CONTEXT", "Melvalor global context is not available", null)
    }

    // A target with no stored campaign (never fetched, or shown only to the control group) throws;
    // a tracking failure is rethrown with its cause attached.
    AsyncFunction("clickCampaignData") { target: String, campaignKey: String, promise: Promise ->
      melvalorInstance?.globalContext?.let { context ->
        val campaign = activeCampaigns[target] ?: throw Exception("No active campaign found for target")
        try {
          context.trackClickthrough(campaign)
          promise.resolve("Clickthrough tracked successfully.")
        } catch (e: Exception) {
          throw Exception("Failed to track clickthrough: ${e.localizedMessage}", e)
        }
      } ?: throw Exception("Melvalor global context is not available")
    }

    // A missing or non-string productId returns an error string instead of throwing. Quantity
    // defaults to 1 when absent, non-numeric or not positive, and 2.7 becomes 2. Price is kept
    // only when it arrives as a Double.
    Function("addToCart") { item: Map<String, Any?> ->
      val productIdString = item["productId"] as? String ?: run {
        return@Function "Error: productId is required"
      }

      val productName = item["productName"] as? String
      val productPrice = item["price"] as? Double
      val quantity = (item["quantity"] as? Number)?.toInt()?.takeIf { it > 0 } ?: 1

      val product = Product(productIdString).apply {
        name = productName
        price = productPrice
      }

      val lineItem = LineItem(product, quantity)

      // Failures, including a missing context, are logged and returned as a string, so the JS call
      // still succeeds with that message.
      try {
        melvalorInstance?.globalContext?.addToCart(lineItem) ?: throw Exception("Melvalor global context is not available")
        "Item added to cart successfully"
      } catch (e: Exception) {
        FS.log_e("MelvalorError", "Error adding item to cart", e)
        "Error adding item to cart: ${e.localizedMessage}"
      }
    }
  }

  // Separate function for handling campaigns
  private fun handleCampaign(campaign: Campaign, campaignKey: String, promise: Promise, settled: AtomicBoolean) {
    // With no context, nothing is tracked; the promise is rejected only if neither the timeout nor
    // an earlier campaign has settled it.
    val context = melvalorInstance?.globalContext ?: run {
      // If globalContext is null, reject if the promise hasn't been settled
      if (!settled.get()) {
        settled.set(true)
        promise.reject("E_MCP_NO_CONTEXT", "Global context is unavailable", null)
      }
      return
    }

    // If the promise is already settled, exit early
    if (settled.get()) return

    val target = campaign.target

    // Check if this campaign is already the active one for the target
    val activeCampaign = activeCampaigns[target]
    // When the campaign equals the one already stored for this target, it resolves with that
    // campaign's data and skips a second impression.
    if (activeCampaign == campaign) {
      settled.set(true) // Mark as settled
      promise.resolve(campaign.data?.toString()) // Resolve with campaign data
      return
    }

    // Track impression for the new campaign
    context.trackImpression(campaign)

    // Check if the campaign belongs to a control group
    if (campaign.isControlGroup) {
      // Rejected here, so the JS call settles and the timeout does nothing. The campaign is
      // not stored, so clickCampaignData finds no campaign for this target.
      settled.set(true) // Stop if it's part of a control group
      return promise.reject("E_MCP_CONTROL_GROUP", "Campaign is in the control group", null)
    }

    // Store the new campaign in active campaigns
    activeCampaigns[target] = campaign

    // Resolve the promise with campaign data
    settled.set(true)
    // Campaign data is sent as its toString form, and null data resolves with null.
    promise.resolve(campaign.data?.toString())
  }

  /**
   * Push notifications are always turned off. A null instance throws here, and
   * startMelvalorWithAccount logs that error and rethrows it.
   */
  private fun startMelvalor(account: String, dataset: String) {
    val clientConfiguration = ClientConfiguration.Builder()
      .account(account)
      .dataset(dataset)
      .usePushNotifications(false)
      .build()

    melvalorInstance?.start(clientConfiguration) ?: throw Exception("Melvalor instance is null")
    FS.log_d("Melvalor", "Melvalor started with account: $account, dataset: $dataset")
  }
}
