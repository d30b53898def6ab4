/*
 * Maps the ignored Void input to the flag from the wrapped DialogFlagProvider.
 */
package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections111(private val findDialog: DialogFlagProvider) :
    Mapper<Void?, Boolean?> {

    override fun map(input: Void?): Boolean? = findDialog.flag()
}
