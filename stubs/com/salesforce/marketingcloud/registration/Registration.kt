// Stand-in for the Marketing Cloud SDK: one registration as sent to the server and to the listeners.
package com.salesforce.marketingcloud.registration

data class Registration(val pushEnabled: Boolean, val contactKey: String?)
