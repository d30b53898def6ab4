/*
 * Forwards each active-state change straight to the wrapped ActiveStateTarget.
 */
package io.unico.sdk.capture

class ActiveStateUpdater(private val target: ActiveStateTarget) {

    fun setActive(active: Boolean) {
        target.setActive(active)
    }
}
