package io.unico.sdk.capture

/** Builds the [ModelRepository] that [ContextModule] registers. */
internal class ModelLookup : () -> ModelRepository {
    override fun invoke(): ModelRepository = create()

    fun create(): ModelRepository = ModelRepository()

    companion object {
        @JvmField
        val INSTANCE: ModelLookup = ModelLookup()
    }
}
