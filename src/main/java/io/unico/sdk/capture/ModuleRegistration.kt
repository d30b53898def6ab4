package io.unico.sdk.capture

object ModuleRegistration {

    @JvmStatic
    fun registerDefaults()  {

            ModuleRegistry.register(
                listOf(
                    PrimaryModule,
                    SecondaryModule
                )
            )
    }
}
