package io.unico.sdk.capture

/** Formats the SDK's injections as text. */
interface InjectionsFormatter {
    fun formatInjections(injections: UnicoCheckLoaderloadSdkInjections18): String
}
