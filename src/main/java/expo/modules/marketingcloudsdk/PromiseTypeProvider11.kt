/*
 * Returns the reflected KType of expo's Promise on each invocation.
 */
package expo.modules.marketingcloudsdk

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PromiseTypeProvider11 : () -> KType {
  override fun invoke(): KType {
    return typeOf<Promise>()
  }
}
