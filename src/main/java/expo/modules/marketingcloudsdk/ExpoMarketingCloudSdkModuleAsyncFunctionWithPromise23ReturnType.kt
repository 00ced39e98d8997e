package expo.modules.marketingcloudsdk

import com.facebook.react.bridge.ReadableMap
import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunctionWithPromise23ReturnType : Function0<KType> {
  /**
   * Non-null ReadableMap; a null map would not match this KType.
   */
  override operator fun invoke(): KType = typeOf<ReadableMap>()
}
