package io.unico.sdk.capture

/**
 * Returns whatever the flag source currently reports as the Boolean flag, ignoring the input.
 */
class FlagMapper(private val flagSource: FlagSource) :
    Mapper<Void?, Boolean> {


    override fun map(value: Void?): Boolean {
        return flagSource.flagValue()
    }
}
