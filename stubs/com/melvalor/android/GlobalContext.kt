// Stand-in for the Melvalor personalization SDK: a session's context, which sends the app's events to the server.
package com.melvalor.android

import com.melvalor.android.promote.Category
import com.melvalor.android.promote.LineItem
import java.util.concurrent.ConcurrentHashMap

class GlobalContext internal constructor() {
  private val handlers = ConcurrentHashMap<String, CampaignHandler>()

  /** A null handler removes the one set for [target]. */
  fun setCampaignHandler(handler: CampaignHandler?, target: String) {
    if (handler == null) handlers.remove(target) else handlers[target] = handler
  }

  /** The handler set for [target] now, if any. */
  internal fun handler(target: String): CampaignHandler? = handlers[target]

  fun trackAction(action: String) = MelvalorServer.receiveEvent(this, handlers.keys) { actions += action }

  fun viewCategory(category: Category) = MelvalorServer.receiveEvent(this, handlers.keys) { categoryViews += category.id }

  fun addToCart(lineItem: LineItem) = MelvalorServer.receiveEvent(this, handlers.keys) { cartLines += lineItem }

  fun trackImpression(campaign: Campaign) = MelvalorServer.receive { impressions += campaign }

  fun trackClickthrough(campaign: Campaign) = MelvalorServer.receive { clickthroughs += campaign }
}
