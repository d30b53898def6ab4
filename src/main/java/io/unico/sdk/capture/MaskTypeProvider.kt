package io.unico.sdk.capture

internal object MaskTypeProvider : () -> MaskType {
    override fun invoke(): MaskType = create()

    fun create(): MaskType = MaskType()
}
