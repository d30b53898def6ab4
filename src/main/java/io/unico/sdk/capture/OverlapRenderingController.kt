/*
 * Calls the injected action's perform once per run call, adding nothing around it.
 */
package io.unico.sdk.capture

class OverlapRenderingController(
    private val action: Action
) {
    fun run() {
        action.perform()
    }
}
