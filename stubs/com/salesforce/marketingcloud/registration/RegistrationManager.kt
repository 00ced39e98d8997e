// Stand-in for the Marketing Cloud SDK: the device's registration (contact key, attributes, tags, push switch
// and token). Each change is sent as a registration, which the listeners get on the main looper.
package com.salesforce.marketingcloud.registration

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class RegistrationManager internal constructor() {
  fun interface RegistrationEventListener {
    fun onRegistrationReceived(reg: Registration)
  }

  inner class Editor internal constructor() {
    private var contactKey: String? = this@RegistrationManager.contactKey
    private val attributes = HashMap(this@RegistrationManager.attributes)
    private val tags = LinkedHashSet(this@RegistrationManager.tags)

    fun setContactKey(contactKey: String?) = apply { this.contactKey = contactKey }

    fun setAttribute(key: String, value: String) = apply { attributes[key] = value }

    fun addTags(tags: Iterable<String>) = apply { this.tags += tags }

    fun commit(): Boolean {
      this@RegistrationManager.contactKey = contactKey
      this@RegistrationManager.attributes = attributes
      this@RegistrationManager.tags = tags
      send()
      return true
    }
  }

  private val listeners = CopyOnWriteArrayList<RegistrationEventListener>()

  var contactKey: String? = null
    private set
  var attributes: Map<String, String> = emptyMap()
    private set
  var tags: Set<String> = emptySet()
    private set
  internal var pushEnabled = true
  internal var pushToken: String? = null

  fun edit() = Editor()

  fun registerForRegistrationEvents(listener: RegistrationEventListener) {
    listeners.addIfAbsent(listener)
  }

  fun unregisterForRegistrationEvents(listener: RegistrationEventListener) {
    listeners.remove(listener)
  }

  /** Another application id: nothing of the old registration is carried over but the push switch. */
  internal fun clear() {
    contactKey = null
    attributes = emptyMap()
    tags = emptySet()
    pushToken = null
  }

  internal fun send() {
    val registration = Registration(pushEnabled, contactKey)
    Handler(Looper.getMainLooper()).post { listeners.forEach { it.onRegistrationReceived(registration) } }
  }
}
