package io.unico.sdk.capture

class FlagMapper(private val source: FlagProvider) :
    Mapper<Void?, Boolean?> {

    override fun map(value: Void?): Boolean? {
        return source.flag()
    }
}
