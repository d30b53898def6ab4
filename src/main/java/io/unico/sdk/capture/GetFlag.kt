/*
 * Reads a nullable flag from its source and ignores the Void input.
 */
package io.unico.sdk.capture

class GetFlag(private val source: FlagSource) : Operation<Void?, Boolean?> {
    override fun invoke(input: Void?): Boolean? {
        return source.read()
    }
}
