/*
 * Builds a custom event from a name and attribute map, hands it to the SDK's track, then resolves
 * the promise with true.
 */
package expo.modules.marketingcloudsdk

import com.facebook.react.bridge.ReadableMap
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager
import expo.modules.kotlin.Promise

internal class TrackAsyncFunction : (Array<Any?>, Promise) -> Unit {
  override operator fun invoke(args: Array<Any?>, promise: Promise) {
    // A missing or wrongly typed argument throws here, before anything is tracked.
    val eventName = args[0] as String
    val attributesReadableMap = args[1] as ReadableMap

    // Convert ReadableMap to HashMap<String, Any>, dropping null values
    val attributes = HashMap(
      attributesReadableMap.toHashMap().filterValues { it != null }.mapValues { it.value!! }
    )

    // Null values were filtered out above, so every attribute value is non-null.
    val customEvent = EventManager.customEvent(eventName, attributes)
    SFMCSdk.track(customEvent)

    // Resolves only after track returns, carrying no result from it.
    promise.resolve(true)
  }
}
