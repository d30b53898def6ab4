package io.unico.sdk.capture

import br.com.brilerel.haven.LanleRex_2

internal class DefaultCaptureHint(
    private val environment: CaptureEnvironment,
    private val sdk: LanleRex_2
) : CaptureHint
