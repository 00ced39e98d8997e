/*
 * Supplies, on each call, the reflected type of Promise, built with typeOf.
 */
package expo.modules.marketingcloudsdk

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunction80ReturnType : () -> KType {
  override operator fun invoke(): KType = typeOf<Promise>()
}
