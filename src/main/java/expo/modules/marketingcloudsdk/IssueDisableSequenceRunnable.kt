/*
 * Wraps issueDisableSequence as a Runnable so it can be posted to a handler. The call writes the
 * shared disableIssuedAt Ref.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import kotlin.jvm.internal.Ref

internal class IssueDisableSequenceRunnable(
    private val disableIssuedAt: Ref.LongRef,
    private val savedToken: String?,
    private val tag: String,
    private val mp: PushModuleInterface
) : Runnable {
    override fun run() {
        issueDisableSequence(disableIssuedAt, savedToken, tag, mp)
    }
}
