package expo.modules.marketingcloudsdk

/**
 * type may be null; source labels where the url came from.
 */
internal data class SfmcUrlEvent(
    val url: String,
    /** Origin of the event, e.g. "urlHandler". */
    val source: String,
    val type: String?,
)
