/*
 * Unregisters the listener captured at construction from a push module's inbox message manager
 * when invoked with that module.
 */
package expo.modules.marketingcloudsdk

import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

internal class InboxResponseListenerRemover(private val listener: InboxMessageManager.InboxResponseListener) : (PushModuleInterface) -> Unit {
    override fun invoke(mp: PushModuleInterface) {
        mp.inboxMessageManager.unregisterInboxResponseListener(listener)
    }
}
