/*
 * Forwards one media's upload percent together with the current media count, read from the shared
 * Ref on each call.
 */
package io.unico.liveness.sdk.network

import kotlin.jvm.internal.Ref

internal class UploadMediaListener(
    private val uploadListener: ((Int, Int) -> Unit)?,
    private val mediaUploadCount: Ref.IntRef) : (Int) -> Unit {
    override fun invoke(percent: Int) {
        uploadListener?.invoke(mediaUploadCount.element, percent)
    }
}
