/*
 * Exposes a DebuggerCheck as DebuggerStatus by forwarding its one debugger query.
 */
package io.unico.sdk.capture

internal class DebuggerCheckAdapter(private val delegate: DebuggerCheck) :
    DebuggerStatus {

    override fun isDebuggerAttached(): Boolean {
        return delegate.isDebuggerDetected()
    }
}
