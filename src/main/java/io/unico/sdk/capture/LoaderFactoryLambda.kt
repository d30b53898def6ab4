package io.unico.sdk.capture

internal object LoaderFactoryLambda : Function0<SdkLoader> {

    override fun invoke(): SdkLoader =
        createLoader()

    fun createLoader(): SdkLoader =
        SdkLoader()
}
