// Stand-in for the Marketing Cloud SDK: the push module and its managers, with the SDK's bookkeeping in-process.
package com.salesforce.marketingcloud.sfmcsdk.modules.push

import android.content.Context
import com.salesforce.marketingcloud.InitializationStatus
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.registration.RegistrationManager

class ModuleIdentity(val applicationId: String)

interface PushModuleInterface {
  val initializationStatus: InitializationStatus
  val moduleIdentity: ModuleIdentity
  val pushMessageManager: PushMessageManager
  val registrationManager: RegistrationManager
  val inAppMessageManager: InAppMessageManager
  val inboxMessageManager: InboxMessageManager
}

internal class PushModule : PushModuleInterface {
  var context: Context? = null
  var config: MarketingCloudConfig? = null

  override val registrationManager = RegistrationManager()
  override val pushMessageManager = PushMessageManager({ context!! }, { config!! }, registrationManager)
  override val inAppMessageManager = InAppMessageManager()
  override val inboxMessageManager = InboxMessageManager()
  override val initializationStatus get() = config!!.initializationStatus
  override val moduleIdentity get() = ModuleIdentity(config!!.applicationId)

  fun configure(context: Context, config: MarketingCloudConfig) {
    if (config.applicationId != this.config?.applicationId) registrationManager.clear()
    this.context = context
    this.config = config
  }
}
