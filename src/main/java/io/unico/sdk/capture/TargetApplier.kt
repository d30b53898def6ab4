/*
 * Casts each handled object to CaptureTarget; a non-null target notifies every listener with the
 * default event type and returns true, while null returns null.
 */
package io.unico.sdk.capture

class TargetApplier(private val source: ListenerRegistry) : TargetHandler {
    override fun handle(o: Any?): Any? = applyTarget(o as CaptureTarget?)

    private fun applyTarget(target: CaptureTarget?): Boolean? {
        if (target == null) return null
        for (focus in source.listeners()) {
            focus.onTarget(TargetEvents.Default.getType(), target)
        }
        return true
    }
}
