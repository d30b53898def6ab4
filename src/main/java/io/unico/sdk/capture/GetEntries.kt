/*
 * Returns the source's entries as they are, with no caching or filtering.
 */
package io.unico.sdk.capture

class GetEntries(private val source: EntrySource) {
    operator fun invoke(): List<Entry> {
        return source.entries()
    }
}
