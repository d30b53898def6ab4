/*
 * Returns a newly constructed default SdkConfig each time this function is invoked.
 */
package com.privora.acessobio_android.onboarding

import io.unico.sdk.capture.SdkConfig

internal object SdkConfigProvider : Function0<SdkConfig> {
    override fun invoke(): SdkConfig = SdkConfig()
}
