package io.unico.sdk.capture

/**
 * Factory for [StringHolder]
 *
 * @param value the value passed to the created instance
 */
internal class StringFactory(private val value: String) : () -> StringHolder {
    override fun invoke(): StringHolder = create()

    fun create(): StringHolder = StringHolder(value)
}
