package io.unico.sdk.capture

open class TextHolder(open val text: String)
