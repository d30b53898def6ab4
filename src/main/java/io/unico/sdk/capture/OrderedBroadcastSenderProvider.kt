package io.unico.sdk.capture

/** Builds the [OrderedBroadcastSender] that [CaptureDependencyModule] registers. */
internal class OrderedBroadcastSenderProvider : () -> OrderedBroadcastSender {
    override fun invoke(): OrderedBroadcastSender = create()

    fun create(): OrderedBroadcastSender = OrderedBroadcastSender()

    companion object {
        val instance: OrderedBroadcastSenderProvider = OrderedBroadcastSenderProvider()
    }
}
