/*
 * Loads data from the repository on a background dispatcher, then passes the outcome to the
 * caller's callback on the main dispatcher.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CaptureInteractor(
    private val repository: CaptureRepository,
    private val  mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val  ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): CoroutineScope {

    /**
     * The scope's context is just the IO dispatcher, so every coroutine launched from this class
     * starts there.
     */
    override val coroutineContext: CoroutineContext
        get() = ioDispatcher

    fun syncLocales(
        invitationToken: String?,
        result: String,
        l: CaptureCallback
    ) {
        // Returns at once; the load and the callback run later inside this coroutine.
        launch {
            val disposable = repository.load(
                invitationToken ?: "",
                result
            )
            // The callback is notified on the main dispatcher
            withContext( mainDispatcher) {
                disposable.onSuccess {
                    l.onResult(it)
                }.onFailure {
                    l.onError(it)
                }
            }
        }
    }
}
