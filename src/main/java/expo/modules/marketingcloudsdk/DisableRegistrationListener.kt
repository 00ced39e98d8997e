/*
 * Handles Marketing Cloud registration events during a business-unit migration and decides when to
 * hand off to reconfigureAndRestore. It shares its state through Ref boxes with the runnables it
 * schedules on the handler. A flag set here, such as gotRegistrationAfterDisable, is seen by a
 * runnable that runs later. Flags set elsewhere, such as completed or startedReconfigure, stop
 * further work here. An event with push disabled either reconfigures at once or waits until
 * minDisableSettleMs has passed since disableIssuedAt. An event with push still enabled schedules
 * a forced reconfigure when push was on before the migration.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import android.os.SystemClock
import com.fullstory.FS
import com.salesforce.marketingcloud.registration.Registration
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.Ref

class DisableRegistrationListener(
private val completed: Ref.BooleanRef,
    private val gotRegistrationAfterDisable: Ref.BooleanRef,
    private val disableIssuedAt: Ref.LongRef,
private val minDisableSettleMs: Long,
    private val tag: String,
private val handler: Handler,
private val startedReconfigure: Ref.BooleanRef,
private val wasPushEnabled: Boolean,
private val mp: PushModuleInterface,
private val previousSenderId: Ref.ObjectRef<String?>,
private val savedContactKey: String?,
private val pollRunnable: Ref.ObjectRef<Runnable?>,
private val tempListener: Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>,
private val reDisableRunnable: Ref.ObjectRef<Runnable?>,
private val newAppId: String,
private val previousAppId: Ref.ObjectRef<String?>,
private val normalizedServerUrl: String,
private val newMid: String,
private val module: ExpoMarketingCloudSdkModule,
private val newAccessToken: String,
private val timeoutRunnable: Ref.ObjectRef<Runnable?>,
private val savedAttributes: HashMap<String, String>,
private val savedTags: HashSet<String>,
private val promise: Promise,
private val savedToken: String?
) : RegistrationManager.RegistrationEventListener {
    override fun onRegistrationReceived(reg: Registration) {
        // Once completed is set, by the timeout or by the migration finishing, later events do
        // nothing.
        if (completed.element) return
        if (!reg.pushEnabled) {
            // The flag is set before the settle check, so the deferred
            // ReconfigureAfterSettleRunnable, which re-reads it when it runs, finds it true.
            gotRegistrationAfterDisable.element = true
            // Give the disable time to settle before reconfiguring
            val elapsed = SystemClock.elapsedRealtime() - disableIssuedAt.element
            // Example with minDisableSettleMs = 2000: a disable at 10000 and an event at 10700
            // give elapsed 700 and remaining 1300, so the reconfigure is deferred. An event at
            // 12500 gives remaining -500 and proceeds at once.
            val remaining = minDisableSettleMs - elapsed
            if (remaining > 0) {
                FS.log_d(tag, "Registration event: push disabled; waiting extra ${remaining}ms before possible reconfigure (will check gotRegistrationAfterDisable)")
                // The deferred runnable checks gotRegistrationAfterDisable and startedReconfigure
                // again after the delay, because another path may have started reconfiguring in
                // the meantime.
                handler.postDelayed(
                    ReconfigureAfterSettleRunnable(
                        gotRegistrationAfterDisable,
                        startedReconfigure,
                        completed,
                        mp,
                        previousSenderId,
                        savedContactKey,
                        pollRunnable,
                        tempListener,
                        reDisableRunnable,
                        tag,
                        newAppId,
                        previousAppId,
                        normalizedServerUrl,
                        newMid,
                        module,
                        handler,
                        newAccessToken,
                        timeoutRunnable,
                        savedAttributes,
                        savedTags,
                        promise,
                        savedToken,
                        wasPushEnabled
                    ),
                    remaining
                )
                // The return stops this event from also reaching the immediate reconfigure below.
                return
            }
            // Reached only when the settle window has passed. startedReconfigure keeps a repeated
            // disabled event from starting a second reconfigure.
            if (gotRegistrationAfterDisable.element && !startedReconfigure.element) {
                FS.log_d(tag, "Registration event: push disabled & settle met -> proceeding to reconfigure")
                reconfigureAndRestore(
                    completed,
                    startedReconfigure,
                    mp,
                    previousSenderId,
                    savedContactKey,
                    pollRunnable,
                    tempListener,
                    reDisableRunnable,
                    tag,
                    newAppId,
                    previousAppId,
                    normalizedServerUrl,
                    newMid,
                    module,
                    handler,
                    newAccessToken,
                    timeoutRunnable,
                    savedAttributes,
                    savedTags,
                    promise,
                    savedToken,
                    wasPushEnabled,
                    true
                )
            }
        } else {
            // This runs only if push was on before the migration. If it was off, enabled events
            // are ignored here.
            if (wasPushEnabled && !startedReconfigure.element) {
                FS.log_d(tag, "Registration event: push still enabled, scheduling forced reconfigure in 500ms")
                // ForcedReconfigureRunnable does not check completed or startedReconfigure itself,
                // so each enabled event that arrives before reconfigure starts posts its own call.
                handler.postDelayed(
                    ForcedReconfigureRunnable(
                        completed,
                        startedReconfigure,
                        mp,
                        previousSenderId,
                        savedContactKey,
                        pollRunnable,
                        tempListener,
                        reDisableRunnable,
                        tag,
                        newAppId,
                        previousAppId,
                        normalizedServerUrl,
                        newMid,
                        module,
                        handler,
                        newAccessToken,
                        timeoutRunnable,
                        savedAttributes,
                        savedTags,
                        promise,
                        savedToken,
                        wasPushEnabled
                    ),
                    500
                )
            }
        }
    }
}
