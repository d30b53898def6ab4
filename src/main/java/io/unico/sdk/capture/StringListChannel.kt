/*
 * Contract for something that exposes a list of strings and takes a list back, reporting with a
 * Boolean whether it accepted it.
 */
package io.unico.sdk.capture

interface StringListChannel {

    fun values(): List<String>
    fun accept(list: List<String>): Boolean
}
