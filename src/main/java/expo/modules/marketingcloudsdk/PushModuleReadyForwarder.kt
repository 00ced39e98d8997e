package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener

import expo.modules.kotlin.Promise

/**
 * Forwards the ready push module to [callback], or rejects [promise] and clears the
 * business-unit migration flag when the push module failed to initialize.
 */
internal class PushModuleReadyForwarder(
  private val module: ExpoMarketingCloudSdkModule,
  private val promise: Promise?,
  private val callback: (PushModuleInterface) -> Unit,
) : PushModuleReadyListener {
  override fun ready(mp: PushModuleInterface) {
    // On failure the callback never runs, so this is the only place the promise settles.
    if (module.isInitFailed(mp.initializationStatus.status)) {
      // Cleared on failure so the migration flag is not left set.
      module.isMigratingBu = false
      // With a null promise the failure is not reported anywhere.
      promise?.reject(
        "ERR_SFMC_SDK_INIT",
        "Marketing Cloud Push Module failed to initialize",
        null
      )
      return
    }
    callback(mp)
  }
}
