package expo.modules.marketingcloudsdk

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunction71ReturnType : Function0<KType> {
  /**
   * Nullable: typeOf<String?>() is a different KType from typeOf<String>().
   */
  override operator fun invoke(): KType = typeOf<String?>()
}
