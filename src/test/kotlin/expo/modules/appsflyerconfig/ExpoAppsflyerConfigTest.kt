/*
 * Checks that the AppsFlyer config package's single activity listener makes a new intent the
 * activity's intent and reports it as not handled. It also checks that the listener does nothing
 * for a context that is not an Activity, and that the host finds the module by its declared name.
 */
package expo.modules.appsflyerconfig

import android.app.Activity
import android.content.Intent
import android.net.Uri
import au.com.wellavio.example.HostedModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExpoAppsflyerConfigTest {
  /**
   * One deep link serves every test, and each test makes its own activity or application context.
   */
  private val deepLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/offer"))

  @Test
  fun newIntentBecomesTheActivityIntent() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // single() also asserts that the package returns exactly one listener.
    val listener = ExpoAppsflyerConfigPackage().createReactActivityLifecycleListeners(activity).single()
    // False lets the intent go on to other handlers, while the activity's intent is replaced by
    // this same instance.
    assertFalse(listener.onNewIntent(deepLink))
    assertSame(deepLink, activity.intent)
  }

  @Test
  fun nonActivityContextIsLeftAlone() {
    // An Application is not an Activity, so the listener has no intent to replace.
    val listener = ExpoAppsflyerConfigPackage().createReactActivityLifecycleListeners(RuntimeEnvironment.getApplication()).single()
    assertFalse(listener.onNewIntent(deepLink))
  }

  @Test
  fun hostFindsModuleByName() {
    assertEquals("ExpoAppsflyerConfig", HostedModule(ExpoAppsflyerConfigModule(), RuntimeEnvironment.getApplication()).definition.name)
  }
}
