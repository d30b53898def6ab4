/*
 * Three singleton capture failures; because the class is sealed, a when over them can be
 * exhaustive.
 */
package io.unico.sdk.capture

sealed class CaptureException : Exception() {
    object Invalid : CaptureException()
    object Missing : CaptureException()
    object Expired : CaptureException()
}
