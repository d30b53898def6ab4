package io.unico.sdk.capture

/** One action that [LazyRegistry.runAll] runs. */
fun interface RegistryAction {
    fun execute()
}
