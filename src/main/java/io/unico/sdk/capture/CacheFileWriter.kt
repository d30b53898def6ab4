package io.unico.sdk.capture

import android.content.Context

class CacheFileWriter(private val context: Context, private val storage: FileStorage) {

    fun writeAndGetPath(fileName: String, content: String): String {
        var path = ""
        try {
            val folder = context.cacheDir
            val photo = storage.createFile(folder, fileName)
            storage.write(photo, content)
            path = photo.path
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

}
