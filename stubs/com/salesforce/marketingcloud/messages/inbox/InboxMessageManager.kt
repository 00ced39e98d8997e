// Stand-in for the Marketing Cloud SDK: the inbox, only as far as the app unregisters its listener.
package com.salesforce.marketingcloud.messages.inbox

import java.util.concurrent.CopyOnWriteArraySet

class InboxMessageManager internal constructor() {
  interface InboxResponseListener

  private val listeners = CopyOnWriteArraySet<InboxResponseListener>()

  fun unregisterInboxResponseListener(listener: InboxResponseListener) {
    listeners.remove(listener)
  }
}
