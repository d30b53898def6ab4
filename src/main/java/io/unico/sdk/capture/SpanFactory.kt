package io.unico.sdk.capture

internal object SpanFactory : () -> SpanBuilder {
    override fun invoke(): SpanBuilder = create()

    fun create(): SpanBuilder = SpanBuilder()
}
