package io.unico.sdk.capture

/** Builds the [ItemIdLookup] that [CaptureDependencyModule] registers. */
internal class ItemIdLookupProvider : () -> ItemIdLookup {
    override fun invoke(): ItemIdLookup = create()

    fun create(): ItemIdLookup = ItemIdLookup()

    companion object {
        val instance: ItemIdLookupProvider = ItemIdLookupProvider()
    }
}
