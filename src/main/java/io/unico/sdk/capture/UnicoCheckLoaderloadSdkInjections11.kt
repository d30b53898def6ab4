/*
 * Returns the content of a Success outcome's value; a failed outcome, wrong type or thrown
 * Exception yields an empty string.
 */
@file:JvmName("UnicoCheckLoaderloadSdkInjections11")

package io.unico.sdk.capture

fun Outcome<UnicoCheckLoaderloadSdkInjections12>.textOrEmpty(): String {
    return try {
        ((this as Outcome.Success<*>).value() as UnicoCheckLoaderloadSdkInjections12).getContent()
    } catch (e: Exception) {
        ""
    }
}
