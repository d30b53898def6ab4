/*
 * Adapts a FlagResolver into a Mapper, passing each input straight to resolve.
 */
package io.unico.sdk.capture

class FlagResolverMapper(private val delegate: FlagResolver) : Mapper<HMAC384, Boolean?> {
    override fun map(rhs: HMAC384): Boolean?
        = delegate.resolve(rhs)
}
