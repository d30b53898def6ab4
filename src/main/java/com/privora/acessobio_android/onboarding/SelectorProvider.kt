/*
 * Returns a newly constructed Selector each time this function is invoked.
 */
package com.privora.acessobio_android.onboarding

import io.unico.sdk.capture.Selector

internal object SelectorProvider : Function0<Selector> {
    override fun invoke(): Selector = Selector()
}
