package io.unico.liveness.sdk.screens

import android.util.Size

/** Picks the camera's video size for the size the configuration asks for. */
internal object ResolutionHelper {

    /**
     * The largest supported size that fits within [resolution]; the smallest supported size when
     * none fits, and [resolution] itself when the camera tells no sizes.
     */
    fun getOptimalVideoSize(supportedSizes: Array<Size>?, resolution: Size): Size {
        val sizes = supportedSizes?.takeIf { it.isNotEmpty() } ?: return resolution
        return sizes.filter { it.width <= resolution.width && it.height <= resolution.height }
            .maxByOrNull { it.width * it.height }
            ?: sizes.minBy { it.width * it.height }
    }
}
