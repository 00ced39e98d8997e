// Stand-in for the Expo modules core (host): told by the host of the React activity's events.
package expo.modules.core.interfaces

import android.content.Intent

interface ReactActivityLifecycleListener {
  /** True when the listener handled the intent. */
  fun onNewIntent(intent: Intent): Boolean = false
}
