package io.unico.sdk.capture

import java.io.File
import java.io.IOException

class DefaultFileAccess : FileAccess {

    override fun child(dir: File, child: String) = File(dir, child)

    @Throws(IOException::class)
    override fun write(file: File, text: String) = file.writeText(text)
}
