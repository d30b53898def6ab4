package io.unico.sdk.capture

class GetFlag(private val source: FlagSource) : Operation<Void?, Boolean?> {
    override fun execute(input: Void?): Boolean? {
        return source.read()
    }
}
