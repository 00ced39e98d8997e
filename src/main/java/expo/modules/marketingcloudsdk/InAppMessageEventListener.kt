/*
 * Writes a tagged debug log line with the message id when an in-app message is shown or closed,
 * gated by SfmcUrlBridge.debug, while display approval is a constant.
 */
package expo.modules.marketingcloudsdk

import com.fullstory.FS
import com.salesforce.marketingcloud.messages.iam.InAppMessage
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager

/**
 * Observes in-app-message lifecycle for diagnostics and lets every
 * message be shown.
 */
class InAppMessageEventListener : InAppMessageManager.EventListener {
    override fun didShowMessage(message: InAppMessage) {
        // The flag is read on each callback rather than captured when the listener is built.
        if (SfmcUrlBridge.debug) {
            FS.log_d("~#SFMC-expo", "didShowMessage: id=${message.id}")
        }
    }

    override fun didCloseMessage(message: InAppMessage) {
        if (SfmcUrlBridge.debug) {
            FS.log_d("~#SFMC-expo", "didCloseMessage: id=${message.id}")
        }
    }

    override fun shouldShowMessage(message: InAppMessage) = true
}
