/*
 * Creates a new UnicoCheckLoaderloadSdkInjections17 through createLoader on every invoke call.
 */
package io.unico.sdk.capture

internal object LoaderFactoryLambda : Function0<UnicoCheckLoaderloadSdkInjections17> {

    override fun invoke(): UnicoCheckLoaderloadSdkInjections17 =
        createLoader()

    fun createLoader(): UnicoCheckLoaderloadSdkInjections17 =
        UnicoCheckLoaderloadSdkInjections17()
}
