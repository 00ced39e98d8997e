package expo.modules.marketingcloudsdk

/**
 * Forwards each SfmcUrlEvent to the JS layer as an onSfmcUrl event.
 */
internal class SfmcUrlEventForwarder(private val module: ExpoMarketingCloudSdkModule) : (SfmcUrlEvent) -> Unit {
    override fun invoke(e: SfmcUrlEvent) {
        // The JS side reads these exact keys, so renaming one drops that field there.
        module.sendEvent("onSfmcUrl", mapOf(
            "url" to e.url,
            "source" to e.source,
            "type" to e.type
        ))
    }
}
