/*
 * Reports the condition as met whenever the provider says it is active.
 */
package io.unico.sdk.capture

class StateCondition(private val source: StateProvider) : Condition {

    override fun isMet(): Boolean {
        return source.isActive()
    }
}
