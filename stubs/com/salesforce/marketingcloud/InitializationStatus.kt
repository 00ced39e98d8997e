// Stand-in for the Marketing Cloud SDK: how the push module's initialization ended.
package com.salesforce.marketingcloud

class InitializationStatus(val status: Status) {
  enum class Status { SUCCESS, FAILED }
}
