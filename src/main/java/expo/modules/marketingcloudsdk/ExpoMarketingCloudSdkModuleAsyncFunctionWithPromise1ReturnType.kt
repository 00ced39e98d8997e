package expo.modules.marketingcloudsdk

import kotlin.jvm.functions.Function0
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object ExpoMarketingCloudSdkModuleAsyncFunctionWithPromise1ReturnType : Function0<KType> {
  /**
   * Non-null String; typeOf<String>() does not match typeOf<String?>().
   */
  override operator fun invoke(): KType = typeOf<String>()
}
