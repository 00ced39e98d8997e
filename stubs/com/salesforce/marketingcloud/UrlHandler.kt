// Stand-in for the Marketing Cloud SDK: the app's handler for the URLs that the SDK opens on a tap.
package com.salesforce.marketingcloud

import android.app.PendingIntent
import android.content.Context

fun interface UrlHandler {
  fun handleUrl(context: Context, url: String, urlSource: String): PendingIntent?
}
