package io.unico.sdk.capture

/** The constraints built on the registered [ImeLocales]. */
class MeasureChildConstrained(private val locales: ImeLocales) {
    fun locales(): ImeLocales = locales
}
