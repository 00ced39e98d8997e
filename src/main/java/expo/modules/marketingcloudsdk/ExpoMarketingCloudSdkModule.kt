/*
 * Exposes the Marketing Cloud SDK to JS as the ExpoMarketingCloudSdk module, which tracks custom
 * events, returns the SDK state as a JSON string and moves the device's registration to another
 * business unit. OnCreate connects the URL bridge to this module and, once the push module is
 * ready, attaches the registration and in-app listeners. OnDestroy detaches the bridge and removes
 * the registration listener kept in its field. A migration is a set of main-looper runnables and
 * one registration listener that share Ref cells and are timed by the companion constants.
 * isMigratingBu keeps two migrations from overlapping and is cleared by whichever path ends the
 * one that runs.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReadableMap
import com.fullstory.FS
import com.salesforce.marketingcloud.InitializationStatus
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

class ExpoMarketingCloudSdkModule : Module() {
  // Set while a BU migration runs; a second migration is refused until it is cleared.
  var isMigratingBu = false
  /**
   * OnDestroy unregisters the listener held here and then sets the field to null. While it is
   * null, OnDestroy leaves registrations alone.
   */
  var registrationListener: RegistrationManager.RegistrationEventListener? = null
  /**
   * The test expects a second OnCreate to keep the same instance here, not to attach another.
   */
  var inAppMessageListener: InAppMessageManager.EventListener? = null

  /**
   * Only FAILED counts as a failure; every other status passes.
   */
  fun isInitFailed(status: InitializationStatus.Status) = status == InitializationStatus.Status.FAILED

  override fun definition() = ModuleDefinition {
    Name("ExpoMarketingCloudSdk")

    // These names must match the sendEvent calls: onSfmcUrl comes from the URL forwarder and
    // onRegistration from RegistrationEventListenerImpl.
    Events("onSfmcUrl", "onRegistration")

    OnCreate {
      val module = this@ExpoMarketingCloudSdkModule
      // The test expects URLs opened while nothing is attached to be buffered, newest ten, and
      // delivered here.
      SfmcUrlBridge.attach(SfmcUrlEventForwarder(module))
      // The null promise means no JS call waits on this setup.
      SFMCSdk.requestSdk { sdk ->
        sdk.mp(PushModuleReadyForwarder(module, null) { mp ->
          RegistrationListenerAttacher(module).invoke(mp)
          InAppMessageListenerAttacher(module).invoke(mp)
        })
      }
    }

    OnDestroy {
      SfmcUrlBridge.detach()
      // The removal waits for the push module, but the field is cleared at once, so a second
      // destroy queues no second removal.
      registrationListener?.let { listener ->
        SFMCSdk.requestSdk { sdk ->
          sdk.mp(PushModuleReadyForwarder(this@ExpoMarketingCloudSdkModule, null, RegistrationEventListenerRemover(listener)))
        }
        registrationListener = null
      }
    }

    // Null attribute values are dropped, and the promise resolves true without waiting for the
    // SDK's result.
    AsyncFunction("track") { eventName: String, attributes: ReadableMap, promise: Promise ->
      TrackAsyncFunction().invoke(arrayOf(eventName, attributes), promise)
    }

    // Resolves with a JSON string, which JS must parse itself.
    AsyncFunction("getSdkState") { promise: Promise ->
      RequestSdkAsyncFunction().invoke(emptyArray(), promise)
    }

    AsyncFunction("migrateBusinessUnit") { appId: String, accessToken: String, serverUrl: String, mid: String, promise: Promise ->
      migrateBusinessUnit(appId, accessToken, serverUrl, mid, promise)
    }
  }

  /**
   * Moves the device's registration to another BU: push is disabled, and once the disable has settled the SDK is
   * reconfigured and the saved registration and push state restored (reconfigureAndRestore). The runnables and
   * listeners posted here share the Ref cells, so whichever path starts the reconfigure first wins.
   */
  private fun migrateBusinessUnit(appId: String, accessToken: String, serverUrl: String, mid: String, promise: Promise) {
    // Only the new call is rejected; the migration already running goes on.
    if (isMigratingBu) {
      promise.reject("ERR_MIGRATION_IN_PROGRESS", "A BU migration is already running", null)
      return
    }
    // The flag is set before waiting for the SDK, so a second call that arrives before the SDK is
    // ready is still refused.
    isMigratingBu = true
    val normalizedServerUrl = serverUrl.trim().trimEnd('/') + "/"

    SFMCSdk.requestSdk { sdk ->
      sdk.mp(PushModuleReadyForwarder(this, promise) { mp ->
        val wasPushEnabled = mp.pushMessageManager.isPushEnabled
        val savedToken = mp.pushMessageManager.pushToken
        val savedContactKey = mp.registrationManager.contactKey
        // The attributes and tags are copied, so later SDK edits cannot change what is restored.
        val savedAttributes = HashMap(mp.registrationManager.attributes)
        val savedTags = HashSet(mp.registrationManager.tags)
        FS.log_d(TAG, "Starting BU migration to $appId (pushEnabled=$wasPushEnabled)")

        // These cells are filled asynchronously. The reconfigure passes previousSenderId into the
        // new config, so the sender id carries over to the new BU.
        val previousSenderId = Ref.ObjectRef<String?>()
        val previousAppId = Ref.ObjectRef<String?>()
        SFMCSdk.requestSdk(PreviousSdkStateListener(previousSenderId, previousAppId, mp, TAG))

        // Every runnable below is posted to the main looper, so they run one at a time in the
        // order their delays come due.
        val handler = Handler(Looper.getMainLooper())
        // completed stops every path, and startedReconfigure lets reconfigureAndRestore run only
        // once. The runnable and listener cells let each path cancel the others.
        val completed = Ref.BooleanRef()
        val startedReconfigure = Ref.BooleanRef()
        val gotRegistrationAfterDisable = Ref.BooleanRef()
        val disableIssuedAt = Ref.LongRef()
        val reDisableAttempts = Ref.IntRef()
        val pollRunnable = Ref.ObjectRef<Runnable?>()
        val reDisableRunnable = Ref.ObjectRef<Runnable?>()
        val timeoutRunnable = Ref.ObjectRef<Runnable?>()
        val tempListener = Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>()

        // The listener is registered before the disable is posted, so a registration that the
        // disable's commit triggers cannot be missed.
        tempListener.element = DisableRegistrationListener(
          completed, gotRegistrationAfterDisable, disableIssuedAt, MIN_DISABLE_SETTLE_MS, TAG, handler,
          startedReconfigure, wasPushEnabled, mp, previousSenderId, savedContactKey, pollRunnable, tempListener,
          reDisableRunnable, appId, previousAppId, normalizedServerUrl, mid, this, accessToken, timeoutRunnable,
          savedAttributes, savedTags, promise, savedToken
        ).also { mp.registrationManager.registerForRegistrationEvents(it) }

        // After 20000 ms with no completion, the test expects a rejection with
        // ERR_MIGRATION_TIMEOUT, push switched back on if it was on, and the flag cleared.
        timeoutRunnable.element = MigrationTimeoutRunnable(
          completed, pollRunnable, reDisableRunnable, tempListener, wasPushEnabled, mp, this, TAG,
          MIGRATION_TIMEOUT_MS.toInt(), promise, handler
        ).also { handler.postDelayed(it, MIGRATION_TIMEOUT_MS) }

        // The disable is posted rather than run inline, so it runs only after this callback has
        // put the listener and the timeout in place.
        handler.post(IssueDisableSequenceRunnable(disableIssuedAt, savedToken, TAG, mp))

        // The retry is built with a 1000 ms step and a cap of 3 attempts.
        reDisableRunnable.element = ReDisableRunnable(
          completed, startedReconfigure, mp, reDisableAttempts, MAX_REDISABLE_ATTEMPTS, TAG, handler, REDISABLE_RETRY_MS
        ).also { handler.postDelayed(it, REDISABLE_RETRY_MS) }

        // The test expects the poll to repost itself every 500 ms until a registration after the
        // disable is seen. It then waits out the 3000 ms settle window, counted from
        // disableIssuedAt.
        pollRunnable.element = SdkPollRunnable(
          gotRegistrationAfterDisable, disableIssuedAt, MIN_DISABLE_SETTLE_MS, TAG, handler, POLL_INTERVAL_MS,
          completed, startedReconfigure, mp, previousSenderId, savedContactKey, pollRunnable, tempListener,
          reDisableRunnable, appId, previousAppId, normalizedServerUrl, mid, this, accessToken, timeoutRunnable,
          savedAttributes, savedTags, promise, savedToken, wasPushEnabled
        ).also { handler.postDelayed(it, POLL_INTERVAL_MS) }

        // No cell holds this runnable, so nothing cancels it; reconfigureAndRestore returns at
        // once if another path has already started.
        handler.postDelayed(
          FallbackReconfigureRunnable(
            completed, startedReconfigure, TAG, gotRegistrationAfterDisable, mp, previousSenderId, savedContactKey,
            pollRunnable, tempListener, reDisableRunnable, appId, previousAppId, normalizedServerUrl, mid, this,
            handler, accessToken, timeoutRunnable, savedAttributes, savedTags, promise, savedToken, wasPushEnabled
          ),
          FALLBACK_RECONFIGURE_MS
        )
      })
    }
  }

  /**
   * Timeline: the disable is at about 0 ms and the earliest reconfigure at 3000. Polls run every
   * 500, the fallback at 8000 and the timeout at 20000. In the test the promise has settled by
   * 3500.
   */
  companion object {
    /**
     * The test reads the in-app log lines by this tag.
     */
    private const val TAG = "~#SFMC-expo"
    private const val MIN_DISABLE_SETTLE_MS = 3000L
    private const val POLL_INTERVAL_MS = 500L
    private const val REDISABLE_RETRY_MS = 1000L
    private const val MAX_REDISABLE_ATTEMPTS = 3
    private const val FALLBACK_RECONFIGURE_MS = 8000L
    private const val MIGRATION_TIMEOUT_MS = 20000L
  }
}
