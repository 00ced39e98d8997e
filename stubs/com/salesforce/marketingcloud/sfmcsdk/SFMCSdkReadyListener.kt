// Stand-in for the Marketing Cloud SDK: told when the SDK is configured and ready.
package com.salesforce.marketingcloud.sfmcsdk

fun interface SFMCSdkReadyListener {
  fun ready(sdk: SFMCSdk)
}
