/*
 * Registers PrimaryModule and then SecondaryModule with ModuleRegistry in one registerAll call.
 */
package io.unico.sdk.capture

object ModuleRegistration {

    @JvmStatic
    fun registerDefaults()  {

            ModuleRegistry.registerAll(
                listOf(
                    PrimaryModule,
                    SecondaryModule
                )
            )
    }
}
