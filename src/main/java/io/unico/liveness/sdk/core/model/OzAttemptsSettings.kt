package io.unico.liveness.sdk.core.model

/**
 * Attempts settings for the liveness check
 * @property singleCount - number of attempts in common scenario (e.g. oneshot liveness, passive liveness, document photo)
 * @property commonCount - number of attempts in liveness with actions approach
 */
data class OzAttemptsSettings(val singleCount: Int?, val commonCount: Int?)
