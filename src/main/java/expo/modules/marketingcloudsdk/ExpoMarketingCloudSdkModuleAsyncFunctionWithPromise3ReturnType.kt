/*
 * Supplies, on each call, the reflected non-null String type via typeOf.
 */
package expo.modules.marketingcloudsdk

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunctionWithPromise3ReturnType : () -> KType {
  override operator fun invoke(): KType = typeOf<String>()
}
