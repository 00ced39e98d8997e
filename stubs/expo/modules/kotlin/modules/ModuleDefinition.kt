// Stand-in for the Expo modules runtime (host): the ModuleDefinition DSL and the definition that the host reads.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import kotlin.reflect.typeOf

/** A function as the host sees it; an async one settles [Promise], a sync one returns its value. */
class FunctionComponent(val name: String, val isAsync: Boolean, private val body: (Array<out Any?>, Promise?) -> Any?) {
  fun callSync(args: Array<out Any?>): Any? = body(args, null)

  /** A thrown exception rejects the promise, as the host does for every async function. */
  fun callAsync(args: Array<out Any?>, promise: Promise) {
    try {
      body(args, promise)
    } catch (e: Throwable) {
      promise.reject("ERR_FUNCTION_CALL", e.message, e)
    }
  }
}

class ModuleDefinitionData(
  val name: String,
  val eventNames: List<String>,
  val onCreate: (() -> Unit)?,
  val onDestroy: (() -> Unit)?,
  val functions: Map<String, FunctionComponent>,
)

class ModuleDefinitionBuilder {
  private var name: String? = null
  private val eventNames = mutableListOf<String>()
  private var onCreate: (() -> Unit)? = null
  private var onDestroy: (() -> Unit)? = null

  @PublishedApi internal val functions = linkedMapOf<String, FunctionComponent>()

  fun Name(name: String) { this.name = name }

  fun Events(vararg names: String) { eventNames += names }

  fun OnCreate(body: () -> Unit) { onCreate = body }

  fun OnDestroy(body: () -> Unit) { onDestroy = body }

  fun build() = ModuleDefinitionData(requireNotNull(name) { "Module has no Name" }, eventNames, onCreate, onDestroy, functions)

  /** Argument [index] as type [P]; a null for a non-null parameter or a value of another type throws. */
  @PublishedApi internal inline fun <reified P> arg(args: Array<out Any?>, index: Int): P {
    val value = args.getOrNull(index)
    require(value != null || typeOf<P>().isMarkedNullable) { "Argument $index (${typeOf<P>()}) must not be null" }
    return value as P
  }

  /** An async body whose parameter [count] is a Promise settles it itself; otherwise its value resolves it. */
  @PublishedApi internal inline fun <reified Last> add(name: String, async: Boolean, count: Int, crossinline body: (Array<out Any?>, Promise?) -> Any?) {
    val takesPromise = count > 0 && typeOf<Last>().classifier == Promise::class
    functions[name] = FunctionComponent(name, async) { args, promise ->
      when {
        !async -> body(args, null)
        takesPromise -> body(args, promise)
        else -> promise!!.resolve(body(args, promise).takeUnless { it == Unit })
      }
    }
  }

  fun Function(name: String, body: () -> Any?) = add<Unit>(name, false, 0) { _, _ -> body() }

  inline fun <reified R, reified P0> Function(name: String, crossinline body: (P0) -> R) =
    add<P0>(name, false, 1) { a, _ -> body(arg(a, 0)) }

  fun AsyncFunction(name: String, body: () -> Any?) = add<Unit>(name, true, 0) { _, _ -> body() }

  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (P0) -> R) =
    add<P0>(name, true, 1) { a, p -> body(argOrPromise(a, 0, p)) }

  inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    add<P1>(name, true, 2) { a, p -> body(arg(a, 0), argOrPromise(a, 1, p)) }

  inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
    add<P2>(name, true, 3) { a, p -> body(arg(a, 0), arg(a, 1), argOrPromise(a, 2, p)) }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3) -> R) =
    add<P3>(name, true, 4) { a, p -> body(arg(a, 0), arg(a, 1), arg(a, 2), argOrPromise(a, 3, p)) }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4> AsyncFunction(name: String, crossinline body: (P0, P1, P2, P3, P4) -> R) =
    add<P4>(name, true, 5) { a, p -> body(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3), argOrPromise(a, 4, p)) }

  /** The last parameter: the host's Promise when that is its type, else the argument at [index]. */
  @PublishedApi internal inline fun <reified P> argOrPromise(args: Array<out Any?>, index: Int, promise: Promise?): P =
    if (typeOf<P>().classifier == Promise::class) promise as P else arg(args, index)
}

@Suppress("FunctionName")
inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
