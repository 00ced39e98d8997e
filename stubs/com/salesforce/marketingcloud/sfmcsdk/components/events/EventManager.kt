// Stand-in for the Marketing Cloud SDK: builds the events that the app tracks.
package com.salesforce.marketingcloud.sfmcsdk.components.events

data class Event(val name: String, val attributes: Map<String, Any>)

object EventManager {
  @JvmStatic
  fun customEvent(name: String, attributes: Map<String, Any>) = Event(name, attributes.toMap())
}
