/*
 * Casts an untyped argument to StateEvent and returns the delegate handler's answer. A null
 * argument or one of another type fails the cast and throws.
 */
package io.unico.sdk.capture

class StateForwarder(delegate: StateEventHandler) : StateMapper {
    private val delegate: StateEventHandler = delegate

    override fun mapState(p0: Any?): Boolean = delegate.handle(p0 as StateEvent)
}
