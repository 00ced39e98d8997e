// Stand-in for the Expo modules runtime (host): the promise that settles a JS call.
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}
