/*
 * Ends a migration that has not completed within migrationTimeoutMs by undoing its side effects
 * and rejecting the caller's promise.
 */
package expo.modules.marketingcloudsdk

import android.os.Handler
import com.fullstory.FS
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import expo.modules.kotlin.Promise
import kotlin.jvm.internal.Ref

internal class MigrationTimeoutRunnable(
    private val completed: Ref.BooleanRef,
    private val pollRunnable: Ref.ObjectRef<Runnable?>,
    private val reDisableRunnable: Ref.ObjectRef<Runnable?>,
    private val tempListener: Ref.ObjectRef<RegistrationManager.RegistrationEventListener?>,
    private val wasPushEnabled: Boolean,
    private val mp: PushModuleInterface,
    private val module: ExpoMarketingCloudSdkModule,
    private val tag: String,
    private val migrationTimeoutMs: Int,
    private val promise: Promise,
    private val handler: Handler
) : Runnable {
    override fun run() {
        // Setting completed first makes the timeout a no-op once the migration has finished. It
        // also makes the listener and retry runnables, which check this flag, stop.
        if (!completed.element) {
            completed.element = true
            // Pending poll and re-disable tasks are removed so they cannot touch push after the
            // timeout.
            pollRunnable.element?.let { handler.removeCallbacks(it) }
            reDisableRunnable.element?.let { handler.removeCallbacks(it) }
            // Failures while unregistering or re-enabling are swallowed, so the cleanup still
            // clears isMigratingBu and the promise is still rejected.
            try { tempListener.element?.let { mp.registrationManager.unregisterForRegistrationEvents(it) } } catch (_: Throwable) {}
            if (wasPushEnabled) {
                // Push is re-enabled only if it was on before the migration, which restores the
                // prior state.
                try { mp.pushMessageManager.enablePush() } catch (_: Throwable) {}
            }
            module.isMigratingBu = false
            FS.log_e(tag, "Migration timeout after ${migrationTimeoutMs}ms")
            promise.reject("ERR_MIGRATION_TIMEOUT", "BU migration timed out after ${migrationTimeoutMs}ms", null)
        }
    }
}
