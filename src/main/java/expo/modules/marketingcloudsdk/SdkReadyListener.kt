package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import expo.modules.kotlin.Promise

/**
 * Resolves the promise with the SDK state, as a JSON string, once the SDK is ready.
 */
internal class SdkReadyListener(private val promise: Promise) : SFMCSdkReadyListener {
  override fun ready(sdk: SFMCSdk) {
    promise.resolve(sdk.getSdkState().toString())
  }
}
