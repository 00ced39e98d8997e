// Stand-in for the Marketing Cloud SDK: in-app messages shown and closed through the app's listener; the host
// calls show and close as the SDK's message screen would.
package com.salesforce.marketingcloud.messages.iam

class InAppMessageManager internal constructor() {
  interface EventListener {
    fun shouldShowMessage(message: InAppMessage): Boolean

    fun didShowMessage(message: InAppMessage)

    fun didCloseMessage(message: InAppMessage)
  }

  private var listener: EventListener? = null

  fun setInAppMessageListener(listener: EventListener?) {
    this.listener = listener
  }

  /** True when the message was shown: the listener, if any, lets it. */
  fun show(message: InAppMessage): Boolean {
    val current = listener
    if (current?.shouldShowMessage(message) == false) return false
    current?.didShowMessage(message)
    return true
  }

  fun close(message: InAppMessage) {
    listener?.didCloseMessage(message)
  }
}
