/*
 * Supplies, on each call, the reflected nullable String type via typeOf.
 */
package expo.modules.marketingcloudsdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunction71ReturnType : () -> KType {
  override operator fun invoke(): KType = typeOf<String?>()
}
