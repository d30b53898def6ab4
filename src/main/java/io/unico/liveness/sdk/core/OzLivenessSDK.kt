package io.unico.liveness.sdk.core

import android.content.Context
import android.content.Intent
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.logging.JournalEntry
import io.unico.liveness.sdk.logging.OzLogger
import io.unico.liveness.sdk.network.OzConnection
import io.unico.liveness.sdk.network.OzForensicsService
import io.unico.liveness.sdk.network.api.ApiType
import io.unico.liveness.sdk.screens.LivenessActivity
import io.unico.liveness.sdk.security.LicenseManager
import io.unico.liveness.sdk.security.LicenseSource
import io.unico.liveness.sdk.security.model.LicensePayload
import io.unico.liveness.sdk.system.DeviceInfo
import io.unico.liveness.sdk.system.FileHelper
import io.unico.liveness.sdk.system.PreferencesHelper
import io.unico.liveness.sdk.utils.gson
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object OzLivenessSDK {

    const val LOG_TAG = "OzLivenessSDK"

    /**
     * Cancelable of the liveness screen that is currently shown
     */
    @JvmField
    var currentLivenessCancelable: WeakReference<Cancelable>? = null

    /**
     * Current SDK configuration
     *
     * @see OzConfig
     */
    @JvmStatic
    val config = OzConfig()

    /**
     * Cancels the liveness screen that is currently shown, if any
     */
    @JvmStatic
    val livenessScreenCancelable: Cancelable = object : Cancelable {
        override fun cancel() {
            // Any exception thrown by cancel is swallowed. This is a no-op when no screen is
            // registered or the referent has been collected.
            runCatching {
                currentLivenessCancelable?.get()?.cancel()
            }
        }
    }

    /**
     * Version name of the SDK
     */
    @JvmStatic
    val version: String = "8.5.3"

    /**
     * Under a SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     */
    private val supervisorJob: CompletableJob = SupervisorJob()

    @JvmField
    val coroutineScope = CoroutineScope(Dispatchers.IO + supervisorJob)

    /**
     * Declared after config and coroutineScope on purpose: object properties initialize top to
     * bottom, so moving these above would pass null references.
     */
    @JvmStatic
    val service = OzForensicsService(config, coroutineScope)

    internal val licenseManager = LicenseManager(coroutineScope, config)

    /**
     * Information about the device as JSON. Could be useful in order to identify device
     * that was used to perform Liveness action
     */
    @JvmStatic
    val phoneInfo: String
        get() = gson.toJson(DeviceInfo.getFolderPayload(!config.useMainCamera))

    /**
     * Activates the SDK using one or more licenses
     *
     * The result or the error is passed to [statusListener]
     */
    @Suppress("unused")
    @JvmStatic
    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        statusListener: StatusListener<LicensePayload>? = null
    ) {
        // Both overloads funnel into internalInit; this one passes no master license signature.
        internalInit(
            context = context,
            licenseSources = licenseSources,
            masterLicenseSignature = null,
            statusListener = statusListener
        )
    }

    /**
     * Activates the SDK using one or more licenses and the master license signature
     *
     * The result or the error is passed to [statusListener]
     */
    @Suppress("unused")
    @JvmStatic
    fun init(
        context: Context,
        licenseSources: List<LicenseSource>,
        masterLicenseSignature: String,
        statusListener: StatusListener<LicensePayload>? = null
    ) {
        internalInit(
            context = context,
            licenseSources = licenseSources,
            masterLicenseSignature = masterLicenseSignature,
            statusListener = statusListener
        )
    }

    /**
     * Initializes the SDK parts and the license manager, reports the result to [statusListener]
     *
     * @return the license payload, or `null` on failure
     */
    private fun internalInit(
        context: Context,
        licenseSources: List<LicenseSource>,
        masterLicenseSignature: String?,
        statusListener: StatusListener<LicensePayload>? = null
    ): LicensePayload? {

        // Any throwable from the steps below, including license failure, ends here: it goes to
        // onError wrapped in OzException with its message and cause, and the result is null.
        // Without a listener the failure is only that null, which the public init overloads
        // discard.
        return runCatching {
            // Must run first: createStartIntent and clearActionVideos read CoreInternal.context,
            // which this sets.
            CoreInternal.init(context)

            // Read previously set A/B config
            config.updateABFlags(PreferencesHelper.getAbFlags())

            OzLogger.logJournal(JournalEntry.Event.SESSION_INIT, JournalEntry.Context())

            service.internalInit(context)

            // Kept last because its return value is the payload passed to onSuccess and returned
            // to the caller.
            licenseManager.init(context, licenseSources, masterLicenseSignature)
        }.onFailure {
            statusListener?.onError(OzException(it.message, it))
        }.onSuccess {
            statusListener?.onSuccess(it)
        }.getOrNull()
    }

    /**
     * Returns the pre-configured intent to start the liveness check
     *
     * @see OzAction
     */
    @Suppress("unused")
    @JvmStatic
    fun createStartIntent(actions: List<OzAction>): Intent {
        // Fails fast when init has not succeeded, before CoreInternal.context is read.
        licenseManager.throwIfIsNotInitialized()
        return LivenessActivity.createStartIntent(CoreInternal.context, actions)
    }

    /**
     * Retrieves list of media files from the result intent of the liveness screen
     *
     * @param data result intent
     *
     * @return list of [OzAbstractMedia]
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getResultFromIntent(data: Intent?) = data
        ?.getParcelableArrayExtra(Extra.EXTRA_MEDIA_RESULT)
        ?.mapNotNull { it as? OzAbstractMedia }
        ?.toList()

    /**
     * Retrieves error message from the result intent of the liveness screen
     *
     * @param data result intent
     *
     * @return error message
     */
    @JvmStatic
    fun getErrorFromIntent(data: Intent?) = data?.getStringExtra(Extra.EXTRA_ERROR_MESSAGE)

    /**
     * Sets your [OzConnection] and notifies [statusListener]
     *
     * @return [Cancelable] of the operation
     */
    @Suppress("unused")
    @JvmStatic
    fun setApiConnection(
        connection: OzConnection?,
        @Suppress("LocalVariableName") statusListener: StatusListener<String>? = null
    ) = service.setConnectionAsync(connection, ApiType.CORE, statusListener)

    /**
     * Sets your [OzConnection] for events service and notifies [statusListener]
     *
     * @return [Cancelable] of the operation
     */
    @Suppress("unused")
    @JvmStatic
    fun setEventsConnection(connection: OzConnection?, statusListener: StatusListener<String>? = null) =
        service.setConnectionAsync(connection, ApiType.EVENTS, statusListener)

    /**
     * Authenticates with username and password
     *
     * @suppress Use method [setApiConnection] to setup connection
     */
    @Suppress("unused")
    @Deprecated(
        message = "Use method setApiConnection to setup connection",
        replaceWith = ReplaceWith("setApiConnection(connection)", "io.unico.liveness.sdk.core.OzLivenessSDK"),
        level = DeprecationLevel.WARNING
    )
    @Throws(OzException::class)
    @JvmStatic
    fun login(
        username: String,
        password: String,
        listener: StatusListener<String>?
    ) = service.auth(username, password, listener)

    /**
     * Removes previously set [OzConnection]
     */
    @Suppress("unused")
    @JvmStatic
    fun logout() = setApiConnection(connection = null)

    @Suppress("MemberVisibilityCanBePrivate")
    @JvmStatic
    val isLoggedIn: Boolean
        get() = service.isLoggedIn()

    /**
     * Logs message via [OzLogger]
     */
    @Suppress("unused")
    @JvmStatic
    fun log(tag: String, message: String) = OzLogger.log(tag, message)

    /**
     * Removes all media files created by the SDK, both in case of successful and failed result.
     *
     * Call this method to remove media files and ensure that user's privacy is not violated
     */
    @Suppress("unused")
    @JvmStatic
    fun clearActionVideos() {
        // Uses the context stored by init, so call this only after init.
        FileHelper.clearMediaFiles(CoreInternal.context)
    }

    /**
     * Returns value for key from A/B config
     */
    @JvmStatic
    fun getABConfigForKey(key: String) = config.getABConfigForKey(key)

    /**
     * Read from OzLogger on every access, not cached.
     */
    @JvmStatic
    val eventSessionId
        get() = OzLogger.eventsSessionId

    object Extra {

        /**
         * These keys are the contract between LivenessActivity and the result helpers; changing a
         * value breaks reading results from older intents.
         */
        const val REQUEST_CODE = "io.unico.liveness.sdk.REQUEST_CODE"
        const val EXTRA_RESULT_CODE = "io.unico.liveness.sdk.EXTRA_RESULT_CODE"

        const val EXTRA_ACTIONS = "io.unico.liveness.sdk.ACTIONS"
        const val EXTRA_ALLOW_DEBUG_VISUALIZATION = "io.unico.liveness.sdk.ALLOW_DEBUG_VISUALIZATION"
        const val EXTRA_ATTEMPTS = "io.unico.liveness.sdk.ATTEMPTS"
        /**
         * Read by getResultFromIntent. Entries that are not OzAbstractMedia are dropped, and a
         * missing extra gives null, not an empty list.
         */
        const val EXTRA_MEDIA_RESULT = "io.unico.liveness.sdk.MEDIA_RESULT"
        const val EXTRA_ERROR_MESSAGE = "io.unico.liveness.sdk.ERROR_MESSAGE"
        const val EXTRA_TOTAL_ATTEMPTS = "io.unico.liveness.sdk.TOTAL_ATTEMPTS"
    }
}
