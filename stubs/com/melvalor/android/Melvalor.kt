// Stand-in for the Melvalor personalization SDK: the client's entry point, one per process.
package com.melvalor.android

import java.util.UUID

class Melvalor private constructor() {
  /** A fresh id for each started session; none before start and after reset. */
  var anonymousId: String? = null
    private set

  /** The session's context; none before start and after reset. */
  var globalContext: GlobalContext? = null
    private set

  fun start(configuration: ClientConfiguration) {
    require(configuration.account.isNotBlank()) { "account must not be blank" }
    require(configuration.dataset.isNotBlank()) { "dataset must not be blank" }
    anonymousId = UUID.randomUUID().toString()
    globalContext = GlobalContext()
  }

  fun reset() {
    anonymousId = null
    globalContext = null
  }

  /** A null value clears the attribute. */
  fun setUserAttribute(name: String, value: String?) = MelvalorServer.receiveAttribute(name, value)

  fun setUserId(userId: String?) = MelvalorServer.receiveUserId(userId)

  companion object {
    private val instance = Melvalor()

    @JvmStatic fun getInstance(): Melvalor = instance
  }
}
