/*
 * Loads text by passing the injections to the wrapped InjectionTextProvider.
 */
package io.unico.sdk.capture

class SubtitleTextAppearance(private val source: InjectionTextProvider) {
    fun load(injections: SdkInjections): String = source.getText(injections)
}
