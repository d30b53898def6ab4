package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections111(private val findDialog: DialogFlagProvider) :
    FlagMapper<Void?, Boolean?> {

    override fun map(input: Void?): Boolean? = findDialog.flag()
}
