/*
 * Registers an Expo native module named ExpoAppsflyerConfig that defines nothing beyond its name.
 */
package expo.modules.appsflyerconfig

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoAppsflyerConfigModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ExpoAppsflyerConfig")
  }
}
