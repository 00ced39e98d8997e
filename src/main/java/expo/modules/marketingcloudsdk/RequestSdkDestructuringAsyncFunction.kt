/*
 * Passes the Promise from the first argument to SFMCSdk.requestSdk through an SdkReadyListener and
 * returns Unit at once.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

import expo.modules.kotlin.Promise

class RequestSdkDestructuringAsyncFunction : (Array<Any?>) -> Any {
  override fun invoke(args: Array<Any?>): Any {
    // Throws if args is empty or its first element is not a Promise.
    val promise = args[0] as Promise
    SFMCSdk.requestSdk(SdkReadyListener(promise))
    return Unit
  }
}
