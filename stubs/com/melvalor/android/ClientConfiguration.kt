// Stand-in for the Melvalor personalization SDK: the settings a session starts with.
package com.melvalor.android

class ClientConfiguration private constructor(val account: String, val dataset: String, val usePushNotifications: Boolean) {
  class Builder {
    private var account = ""
    private var dataset = ""
    private var usePushNotifications = false

    fun account(account: String) = apply { this.account = account }

    fun dataset(dataset: String) = apply { this.dataset = dataset }

    fun usePushNotifications(use: Boolean) = apply { usePushNotifications = use }

    fun build() = ClientConfiguration(account, dataset, usePushNotifications)
  }
}
