/*
 * Runs a LoadResultSource's load on the given dispatcher and passes the value to a
 * LoadResultReceiver, acting as a Startable whose coroutine scope is that dispatcher.
 */
package io.unico.sdk.capture

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadResultTask(private val receiver: LoadResultReceiver, private val source: LoadResultSource, private val dispatcher: CoroutineDispatcher): Startable, CoroutineScope {
    /**
     * The context holds only the dispatcher and no Job, so launched coroutines have no parent job
     * to cancel them through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher

    // Loads the result on the dispatcher and hands it to the receiver.
    override fun start(): Boolean {
        launch(dispatcher) {
            receiver.onResult(source.load())
        }
        // Returns true without waiting for load or onResult to finish.
        return true
    }
}
