package expo.modules.marketingcloudsdk

import android.app.Application
import android.content.Context
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import expo.modules.core.interfaces.ApplicationLifecycleListener
import expo.modules.core.interfaces.Package

/**
 * Configures the Marketing Cloud SDK from the expo_marketingcloudsdk_* settings when the application starts.
 */
class ExpoMarketingCloudSdkPackage : Package {
  override fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> {
    return listOf(
      object : ApplicationLifecycleListener {
        override fun onCreate(application: Application) {
          SfmcUrlBridge.debug = application.getString(R.string.expo_marketingcloudsdk_debug).toBoolean()
          SFMCSdk.configure(
            application,
            marketingCloudConfig(
              application.getString(R.string.expo_marketingcloudsdk_app_id),
              application.getString(R.string.expo_marketingcloudsdk_access_token),
              application.getString(R.string.expo_marketingcloudsdk_server_url),
              application.getString(R.string.expo_marketingcloudsdk_mid),
              application.getString(R.string.expo_marketingcloudsdk_sender_id)
            )
          )
        }
      }
    )
  }
}

/**
 * The SDK configuration for one business unit, with the notification icon and the URL relay; the BU migration
 * builds its new configuration here too.
 */
internal fun marketingCloudConfig(appId: String, accessToken: String, serverUrl: String, mid: String, senderId: String?) =
  MarketingCloudConfig(
    applicationId = appId,
    accessToken = accessToken,
    marketingCloudServerUrl = serverUrl,
    mid = mid,
    senderId = senderId,
    notificationIcon = R.drawable.notification_icon,
    urlHandler = SfmcUrlBridge.urlHandler
  )
