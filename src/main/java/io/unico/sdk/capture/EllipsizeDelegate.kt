/*
 * Presents a FeatureSettings object as a FeatureToggle by forwarding isEnabled.
 */
package io.unico.sdk.capture

class EllipsizeDelegate(private val target: FeatureSettings) : FeatureToggle {
    override fun isEnabled() = target.isEnabled()
}
