/*
 * Keeps UTF-8 text files in the app's private internal storage; any exception is printed and
 * swallowed, so a failed write does nothing and a failed read returns null.
 */
package io.unico.sdk.capture

import android.content.Context

import java.io.BufferedReader
import java.io.InputStreamReader

class InternalFileStorage
    (private val context: Context) {

    fun writeText(fileName: String, text: String) {
        try {
            // MODE_PRIVATE replaces the file's existing contents.
            val fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            fOut.write(text.toByteArray(Charsets.UTF_8))
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readText(fileName: String): String? {
        return try {
            val fIn = context.openFileInput(fileName)
            val isr = InputStreamReader(fIn, Charsets.UTF_8)
            val bufferedReader = BufferedReader(isr)
            // use closes the reader chain after readText loads the whole file into memory.
            bufferedReader.use {
                bufferedReader.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
