// Stand-in for the Expo modules core (host): told by the host when the application starts.
package expo.modules.core.interfaces

import android.app.Application

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}
}
