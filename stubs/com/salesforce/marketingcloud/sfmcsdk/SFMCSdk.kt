// Stand-in for the Marketing Cloud SDK: configuration, readiness callbacks, tracked events and the SDK state,
// kept in-process; no network.
package com.salesforce.marketingcloud.sfmcsdk

import android.app.PendingIntent
import android.content.Context
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModule
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class SFMCSdk private constructor() {
  /** The push module stays the same object across configurations. */
  private val push = PushModule()

  fun mp(listener: PushModuleReadyListener) = listener.ready(push)

  fun getSdkState(): JSONObject {
    val config = push.config!!
    val registration = push.registrationManager
    return JSONObject().put("PUSH", JSONObject()
      .put("initConfig", JSONObject()
        .put("applicationId", config.applicationId)
        .put("accessToken", config.accessToken)
        .put("marketingCloudServerUrl", config.marketingCloudServerUrl)
        .put("mid", config.mid)
        .put("senderId", config.senderId)
        .put("notificationIcon", config.notificationIcon))
      .put("initializationStatus", push.initializationStatus.status.name)
      .put("registration", JSONObject()
        .put("pushEnabled", push.pushMessageManager.isPushEnabled)
        .put("pushToken", push.pushMessageManager.pushToken)
        .put("contactKey", registration.contactKey)
        .put("attributes", JSONObject(registration.attributes))
        .put("tags", JSONArray(registration.tags))))
  }

  companion object {
    private val sdk = SFMCSdk()
    private val waiting = mutableListOf<SFMCSdkReadyListener>()

    /** Every event tracked, in order, for the host to read. */
    val trackedEvents = CopyOnWriteArrayList<Event>()

    /** Another application id starts from an empty registration; the listeners and the push module stay. */
    @JvmStatic
    fun configure(context: Context, config: MarketingCloudConfig) {
      sdk.push.configure(context.applicationContext ?: context, config)
      val ready = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
      ready.forEach { it.ready(sdk) }
    }

    /** At once when configured, else when configure is called. */
    @JvmStatic
    fun requestSdk(listener: SFMCSdkReadyListener) {
      synchronized(waiting) { if (sdk.push.config == null) { waiting += listener; return } }
      listener.ready(sdk)
    }

    @JvmStatic
    fun track(event: Event) {
      trackedEvents += event
    }

    /** What the SDK does when a URL in a message is tapped: hands it to the configured UrlHandler. */
    @JvmStatic
    fun openUrl(url: String, urlSource: String): PendingIntent? =
      sdk.push.config?.urlHandler?.handleUrl(sdk.push.context!!, url, urlSource)
  }
}
