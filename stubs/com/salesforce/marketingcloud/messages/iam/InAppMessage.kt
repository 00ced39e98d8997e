// Stand-in for the Marketing Cloud SDK: an in-app message.
package com.salesforce.marketingcloud.messages.iam

data class InAppMessage(val id: String)
