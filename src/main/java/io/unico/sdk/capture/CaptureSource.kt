package io.unico.sdk.capture

/** Fetches a [DisplayHint] from the wrapped [DrawableState]. */
internal class CaptureSource(private val source: DrawableState) {

    suspend fun load(): DisplayHint {
        return source.fetch()
    }
}
