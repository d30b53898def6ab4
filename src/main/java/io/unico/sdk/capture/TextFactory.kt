package io.unico.sdk.capture

/** Factory for [TextSource]: the source it builds sets no texts, so TextDefaults uses its defaults. */
internal object TextFactory : () -> TextSource {
    override fun invoke(): TextSource = create()

    fun create(): TextSource = DefaultTextSource()
}
