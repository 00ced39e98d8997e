package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener

import expo.modules.kotlin.Promise

class RequestSdkDestructuringAsyncFunction27 : (Array<Any?>) -> Any {
  override fun invoke(args: Array<Any?>): Any {
    // args[0] must be the Promise; an empty array or another type throws here.
    val promise = args[0] as Promise
    SFMCSdk.requestSdk(SdkReadyListener(promise) as SFMCSdkReadyListener)
    // Unit returns at once; the result reaches JS only through the promise.
    return Unit
  }
}
