/*
 * Supplies Expo with a lifecycle listener for the React host activity. Whenever a new intent
 * arrives, the listener stores it as the activity's current intent and logs each branch through
 * FS.log_d.
 */
package expo.modules.appsflyerconfig

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fullstory.FS
import expo.modules.core.interfaces.Package
import expo.modules.core.interfaces.ReactActivityLifecycleListener

class ExpoAppsflyerConfigPackage : Package {
  override fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> {
    return listOf(
      object : ReactActivityLifecycleListener {
        override fun onNewIntent(intent: Intent): Boolean {
          FS.log_d("ExpoAppsflyerConfig", "onNewIntent called with intent: $intent");
          // activityContext is typed as Context, and only an Activity carries an intent property
          // that can be replaced.
          if (activityContext is Activity) {
            FS.log_d("ExpoAppsflyerConfig", "Processing Intent, assigning intent to activityContext");
            // Later reads of the activity's intent then return this newer intent instead of the
            // launch intent.
            activityContext.intent = intent
          } else {
            FS.log_d("ExpoAppsflyerConfig", "activityContext is NOT an Activity");
          }
          // The listener returns false on both branches, whether or not it assigned the intent.
          return false
        }
      }
    )
  }
}
