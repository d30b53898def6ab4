/*
 * Forwards each describe call unchanged to the InjectionDescriber given at construction.
 */
package io.unico.sdk.capture

class InjectionDescriptionProvider(private val listener: InjectionDescriber) {

    fun describe(injections: UnicoCheckLoaderloadSdkInjections18): String{
        return listener.describe(injections)
    }
}
