package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

import expo.modules.kotlin.Promise

// Hands the promise to an SFMCSdkReadyListener that settles it once the SDK is ready.
class RequestSdkAsyncFunction : (Array<Any?>, Promise) -> Unit {
  /**
   * Ignores args entirely, so any arguments passed from JS are dropped.
   */
  override fun invoke(args: Array<Any?>, promise: Promise) = SFMCSdk.requestSdk(SdkReadyListener(promise))
}
