/*
 * Open holder for one mutable text value that subclasses can override.
 */
package io.unico.sdk.capture

open class TextHolder(open var text: String)
