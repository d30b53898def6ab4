/*
 * Holds a folder id together with its list of source media.
 */
package io.unico.liveness.sdk.core.model

import io.unico.liveness.sdk.network.model.Media

data class OzUploadResult(
    val folderId: String,
    val sourceMedia: List<Media>,
)
