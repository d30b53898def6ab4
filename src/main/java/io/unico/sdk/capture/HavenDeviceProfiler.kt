/*
 * Exposes device info and HSE from a LanleRex_2 instance and derives a session id for the current
 * environment. It rebuilds that instance whenever the environment differs from the one recorded at
 * the last rebuild.
 */
package io.unico.sdk.capture

import br.com.brilerel.haven.HavenHSE
import br.com.brilerel.haven.HavenInfo
import br.com.brilerel.haven.LanleRex_2
import br.com.brilerel.haven.deviceprofiling.enums.EnvTypes

internal class HavenDeviceProfiler(
    private val provider: EnvironmentProvider,
    private var lanleRex: LanleRex_2,
) : DeviceProfiler {

    /**
     * Starts at PRODUCTION, so the first session id requested outside production replaces the
     * constructor's instance.
     */
    private var lastEnv: Environment = Environment.PRODUCTION

    override fun deviceInfo(): HavenInfo = lanleRex.DeviceInfo

    override fun hse(): HavenHSE = lanleRex.HSE

    override fun sessionId(): String = when (provider.environment()) {
        Environment.PRODUCTION -> createSessionId(EnvTypes.PROD)
        Environment.UAT -> createSessionId(EnvTypes.UAT)
        // DEVELOPMENT uses UAT's type, yet switching between the two still rebuilds, because the
        // check compares Environment values.
        Environment.DEVELOPMENT -> createSessionId(EnvTypes.UAT)
    }

    private fun createSessionId(env: EnvTypes): String {
        if (lastEnv != provider.environment()) {
            lanleRex = LanleRex_2(env)
            lastEnv = provider.environment()
        }
        return lanleRex.DeviceProfiling.initSDK(true).sessionID
    }
}
