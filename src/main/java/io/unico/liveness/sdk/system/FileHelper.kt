package io.unico.liveness.sdk.system

import android.content.Context
import java.io.File

/** The media files that the liveness screens write. */
internal object FileHelper {
    fun clearMediaFiles(context: Context) = File(context.filesDir, "io.unico.liveness.sdk").deleteRecursively()

    fun initFile(context: Context, name: String) =
        File(File(context.filesDir, "io.unico.liveness.sdk").apply { mkdirs() }, name).apply { createNewFile() }
}
