package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener

import expo.modules.kotlin.Promise

// Hands the promise to an SFMCSdkReadyListener that settles it once the SDK is ready.
class RequestSdkAsyncFunction25 : (Array<Any?>, Promise) -> Unit {
  /**
   * Ignores __args entirely, so any arguments passed from JS are dropped.
   */
  override fun invoke(__args: Array<Any?>, promise: Promise) = SFMCSdk.requestSdk(SdkReadyListener(promise) as SFMCSdkReadyListener)
}
