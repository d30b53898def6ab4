package io.unico.sdk.capture

import java.io.File
import java.io.IOException

/* The file store under the name that this class gives it. */
typealias FileAccess = FileStore

class DefaultFileAccess : FileAccess {

    override fun resolve(dir: File, child: String) = File(dir, child)

    @Throws(IOException::class)
    override fun write(file: File, text: String) = file.writeText(text)
}
