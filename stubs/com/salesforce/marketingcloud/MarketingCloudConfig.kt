// Stand-in for the Marketing Cloud SDK: its push configuration, with the values that this project sets.
package com.salesforce.marketingcloud

data class MarketingCloudConfig(
  val applicationId: String,
  val accessToken: String,
  val marketingCloudServerUrl: String,
  val mid: String,
  val senderId: String?,
  val notificationIcon: Int,
  val urlHandler: UrlHandler?,
) {
  /** FAILED when the app id or access token is blank or the server URL is not http(s). */
  val initializationStatus: InitializationStatus
    get() = InitializationStatus(
      if (applicationId.isBlank() || accessToken.isBlank() || !marketingCloudServerUrl.matches(Regex("^https?://.+")))
        InitializationStatus.Status.FAILED
      else InitializationStatus.Status.SUCCESS
    )
}
