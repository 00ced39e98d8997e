/*
 * Supplies, on each call, the reflected type of React Native's ReadableMap, built with typeOf.
 */
package expo.modules.marketingcloudsdk

import com.facebook.react.bridge.ReadableMap
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunctionWithPromise23ReturnType : () -> KType {
  override operator fun invoke(): KType = typeOf<ReadableMap>()
}
