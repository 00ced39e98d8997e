// The host's part, as the Expo runtime plays it in the app: creates a module with an AppContext, runs its
// OnCreate and OnDestroy, calls its functions by name the way JS does, and records what comes back.
package au.com.wellavio.example

import android.content.Context
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module

/** The JS side of one async call: what settled it first. */
class JsPromise : Promise {
  var settled = false
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  override fun resolve(value: Any?) {
    if (settled) return
    settled = true
    this.value = value
  }

  override fun reject(code: String, message: String?, cause: Throwable?) {
    if (settled) return
    settled = true
    this.code = code
    this.message = message
  }

  override fun toString() = if (!settled) "pending" else code?.let { "rejected $it: $message" } ?: "resolved $value"
}

class HostedModule(val module: Module, context: Context) {
  /** Events that the module sent to JS, as (name, body). */
  val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

  init {
    module.appContext = AppContext(context) { _, name, body -> events += name to body }
  }

  val definition = module.definition()

  fun create() = apply { definition.onCreate?.invoke() }

  fun destroy() = definition.onDestroy?.invoke()

  /** Calls an async function by name, as JS does; the promise tells how it settled. */
  fun callAsync(name: String, vararg args: Any?) = JsPromise().also { definition.functions.getValue(name).callAsync(args, it) }

  /** Calls a sync function by name; a throw reaches the caller, as it reaches JS. */
  fun callSync(name: String, vararg args: Any?) = definition.functions.getValue(name).callSync(args)
}
