// Stand-in for the Melvalor personalization SDK, for the server's part: an in-process replacement that records what the app sends and answers each event with the published campaigns.
package com.melvalor.android

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melvalor.android.promote.LineItem

object MelvalorServer {
  val actions = mutableListOf<String>()
  val categoryViews = mutableListOf<String>()
  val cartLines = mutableListOf<LineItem>()
  val impressions = mutableListOf<Campaign>()
  val clickthroughs = mutableListOf<Campaign>()
  var userId: String? = null
    private set
  /** Attribute name to value; a null value means cleared. */
  val userAttributes = mutableMapOf<String, String?>()
  private val published = mutableMapOf<String, Campaign>()

  /** Publishes [campaign] for its target, as a marketer would; it replaces the one published before. */
  @Synchronized fun publish(campaign: Campaign) { published[campaign.target] = campaign }

  /** Forgets everything received and published. */
  @Synchronized fun clear() {
    listOf(actions, categoryViews, cartLines, impressions, clickthroughs).forEach { it.clear() }
    userAttributes.clear()
    published.clear()
    userId = null
  }

  @Synchronized internal fun receive(record: MelvalorServer.() -> Unit) = record()

  @Synchronized internal fun receiveUserId(id: String?) { userId = id }

  @Synchronized internal fun receiveAttribute(name: String, value: String?) { userAttributes[name] = value }

  /** Records an event from [context], then answers it on the main looper with the campaign of each of [targets]. */
  @Synchronized internal fun receiveEvent(context: GlobalContext, targets: Collection<String>, record: MelvalorServer.() -> Unit) {
    record()
    val answer = targets.mapNotNull { published[it] }
    if (answer.isEmpty()) return
    Handler(Looper.getMainLooper()).post {
      for (campaign in answer) {
        try {
          context.handler(campaign.target)?.handle(campaign)
        } catch (e: Exception) {
          Log.e("MelvalorServer", "Campaign handler for ${campaign.target} failed", e)
        }
      }
    }
  }
}
