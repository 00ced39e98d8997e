// Stand-in for the Melvalor personalization SDK: a campaign the server sends for a target, and its handler.
package com.melvalor.android

import org.json.JSONObject

/** Equal when target, data (as text) and control flag are the same. */
class Campaign(val target: String, val data: JSONObject?, val isControlGroup: Boolean) {
  override fun equals(other: Any?) = other is Campaign && other.target == target &&
    other.data?.toString() == data?.toString() && other.isControlGroup == isControlGroup

  override fun hashCode() = listOf(target, data?.toString(), isControlGroup).hashCode()

  override fun toString() = "Campaign($target, $data, control=$isControlGroup)"
}

fun interface CampaignHandler {
  fun handle(campaign: Campaign)
}
