package expo.modules.marketingcloudsdk

import android.os.Handler
import android.os.SystemClock
import com.fullstory.FS
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

/**
 * Disables push and commits a registration edit so that a registration goes out. disableIssuedAt is stamped
 * first, from the clock that the listeners measure the settle time with.
 */
internal fun issueDisableSequence(
    disableIssuedAt: Ref.LongRef,
    savedToken: String?,
    tag: String,
    mp: PushModuleInterface
) {
    disableIssuedAt.element = SystemClock.elapsedRealtime()
    try {
        FS.log_d(tag, "Disabling push before the BU migration (token saved=${savedToken != null})")
        mp.pushMessageManager.disablePush()
        mp.registrationManager.edit()
            .setAttribute("bu_migration_disable", System.currentTimeMillis().toString())
            .commit()
    } catch (e: Throwable) {
        FS.log_e(tag, "Error disabling push", e)
    }
}

/**
 * Reconfigures the SDK for the new BU and, once its push module is ready, restores the saved registration and
 * push state, then completes the migration and resolves the promise. Several paths call this without checking
 * the flags, so it returns at once when the migration completed or the reconfigure already started.
 */
internal fun reconfigureAndRestore(
    completed: Ref.BooleanRef,
    startedReconfigure: Ref.BooleanRef,
    mp: PushModuleInterface,
    previousSenderId: Ref.ObjectRef<String?>,
    savedContactKey: String?,
    pollRunnable: Ref.ObjectRef<Runnable?>,
    tempListener: Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>,
    reDisableRunnable: Ref.ObjectRef<Runnable?>,
    tag: String,
    newAppId: String,
    previousAppId: Ref.ObjectRef<String?>,
    normalizedServerUrl: String,
    newMid: String,
    module: ExpoMarketingCloudSdkModule,
    handler: Handler,
    newAccessToken: String,
    timeoutRunnable: Ref.ObjectRef<Runnable?>,
    savedAttributes: HashMap<String, String>,
    savedTags: HashSet<String>,
    promise: Promise,
    savedToken: String?,
    wasPushEnabled: Boolean,
    restore: Boolean
) {
    if (completed.element || startedReconfigure.element) return
    startedReconfigure.element = true
    pollRunnable.element?.let { handler.removeCallbacks(it) }
    reDisableRunnable.element?.let { handler.removeCallbacks(it) }
    tempListener.element?.let { mp.registrationManager.unregisterForRegistrationEvents(it) }

    FS.log_d(tag, "Reconfiguring SDK: appId ${previousAppId.element} -> $newAppId")
    SFMCSdk.configure(
        module.appContext.reactContext!!,
        marketingCloudConfig(newAppId, newAccessToken, normalizedServerUrl, newMid, previousSenderId.element)
    )
    SFMCSdk.requestSdk { sdk ->
        sdk.mp(PushModuleReadyForwarder(module, promise) { newMp ->
            if (restore) {
                newMp.registrationManager.edit()
                    .setContactKey(savedContactKey)
                    .apply { savedAttributes.forEach { (key, value) -> setAttribute(key, value) } }
                    .addTags(savedTags)
                    .commit()
                savedToken?.let { newMp.pushMessageManager.pushToken = it }
                if (wasPushEnabled) newMp.pushMessageManager.enablePush()
            }
            completed.element = true
            timeoutRunnable.element?.let { handler.removeCallbacks(it) }
            module.isMigratingBu = false
            FS.log_d(tag, "BU migration to $newAppId completed")
            promise.resolve(true)
        })
    }
}
