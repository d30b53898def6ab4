/*
 * Writes license text into a file under the app cache directory through the injected file store
 * and returns that file's path, which is how it serves as the LicenseStorage.
 */
package io.unico.sdk.capture

import android.content.Context

/* The file store under the name that this class gives it. */
typealias FileStorage = FileStore

class CacheFileWriter(private val context: Context, private val storage: FileStorage) : LicenseStorage {

    fun writeAndGetPath(fileName: String, content: String): String {
        // Stays empty if resolving or writing throws, so callers get an empty path instead of an
        // exception.
        var path = ""
        try {
            val folder = context.cacheDir
            val file = storage.resolve(folder, fileName)
            storage.write(file, content)
            path = file.path
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * Every call targets the same file name under the cache directory.
     */
    override fun store(content: String): String = writeAndGetPath("liveness.license", content)

}
