// Stand-in for the Expo modules runtime (host): gives a module the Android context and carries its events to the host.
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module

class AppContext(
  val reactContext: Context?,
  private val eventSink: (module: Module, name: String, body: Map<String, Any?>?) -> Unit,
) {
  fun sendEvent(module: Module, name: String, body: Map<String, Any?>?) = eventSink(module, name, body)
}
