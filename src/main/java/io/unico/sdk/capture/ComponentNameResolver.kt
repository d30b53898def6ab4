/*
 * Returns the decoded token as is, or maps it through the fallback when token mapping is enabled.
 */
package io.unico.sdk.capture

class ComponentNameResolver(
    private val primary: FeatureFlags,
    private val fallback: TokenMapper
) {
    fun resolve(jwt: DecodedJWT): JwtPayload =
        if (primary.isEnabled(Feature.TOKEN_MAPPING)) {
            fallback.map(jwt)
        } else {
            jwt
        }
}
