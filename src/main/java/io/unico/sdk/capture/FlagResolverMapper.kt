package io.unico.sdk.capture

class FlagResolverMapper(private val delegate: FlagResolver) : Mapper<HMAC384> {
    override fun map(rhs: HMAC384): Boolean?
        = delegate.resolve(rhs)
}
