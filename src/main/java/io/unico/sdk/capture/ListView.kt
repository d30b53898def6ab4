package io.unico.sdk.capture

object ListView {
    @JvmStatic
    fun createModule(): DependencyModule = DependencyModule { registerDependencies() }

    // Registra a fábrica de ContextHolder no ServiceLocator.
    private fun registerDependencies() {
        ServiceLocator.register(
            ContextHolder::class,
            DisplayHintAction.INSTANCE
        )
    }
}
