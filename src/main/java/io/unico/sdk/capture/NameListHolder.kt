package io.unico.sdk.capture

/** Holds the current list of names, replaced as a whole. */
interface NameListHolder {
    fun updateNames(list: List<String>): Boolean

    fun currentNames(): List<String>?
}
