/*
 * Checks an RS256-signed token by adapting the Android JWT parser's result to java-jwt's
 * DecodedJWT interface. That object is handed to a java-jwt verifier built around a custom
 * Algorithm. The Algorithm recomputes an SHA256withRSA signature over the raw encoded header and
 * payload with the caller's key. The verifier then applies its own claim checks, with the
 * issued-at check turned off. Every failure surfaces as an exception, and success returns nothing.
 */
package io.unico.liveness.sdk.system

import android.util.Base64
import com.auth0.android.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.interfaces.Claim
import com.auth0.jwt.interfaces.DecodedJWT
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Date

/**
 * Verifies JWT tokens signed with the "RS256" algorithm.
 */
class SupportJWTVerifier {

    /**
     * Verifies a JWT token against [publicKey] and throws an [Exception] if it fails.
     *
     * The token is parsed with the Android JWT library and adapted to a [DecodedJWT],
     * which is then checked against an RS256 [Algorithm] using the given public key.
     */
    fun verify(token: String, publicKey: RSAPublicKey) {
        // The token is split so that the header, payload and signature keep their original encoded
        // text, which the signature check must hash exactly as sent.
        val parts = token.split(".")
        // Claims, dates and header fields used by the adapter below all come from this parse.
        val parsedJWT = JWT(token)

        val decodedJWT = object : DecodedJWT {
            override fun getIssuer(): String? = parsedJWT.issuer

            override fun getSubject(): String? = parsedJWT.subject

            override fun getAudience(): List<String>? = parsedJWT.audience

            override fun getExpiresAt(): Date? = parsedJWT.expiresAt

            override fun getNotBefore(): Date? = parsedJWT.notBefore

            override fun getIssuedAt(): Date? = parsedJWT.issuedAt

            override fun getId(): String? = parsedJWT.id

            // Wraps the Android library claim in the java-jwt Claim interface
            override fun getClaim(name: String): Claim = parsedJWT.getClaim(name).let { c ->
                object : Claim {
                    override fun isNull(): Boolean = c == null

                    override fun asBoolean(): Boolean? = c.asBoolean()

                    override fun asInt(): Int? = c.asInt()

                    override fun asLong(): Long? = c.asLong()

                    override fun asDouble(): Double? = c.asDouble()

                    override fun asString(): String? = c.asString()

                    override fun asDate(): Date? = c.asDate()

                    override fun <T> asArray(tClazz: Class<T>): Array<T>? = c.asArray(tClazz)

                    override fun <T> asList(tClazz: Class<T>): List<T>? = c.asList(tClazz)

                    override fun asMap(): MutableMap<String, Any>? = linkedMapOf()

                    override fun <T> `as`(tClazz: Class<T>): T? = c.asObject(tClazz)
                }
            }

            // Every payload claim name is routed through getClaim, so the verifier sees the same
            // wrapped claims either way.
            override fun getClaims(): MutableMap<String, Claim> =
                parsedJWT.claims.keys.associateWith { getClaim(it) }.toMutableMap()

            // Algorithm and type are read from the decoded header map by their standard keys.
            override fun getAlgorithm(): String? = parsedJWT.header["alg"]

            override fun getType(): String? = parsedJWT.header["typ"]

            override fun getKeyId(): String? = parsedJWT.getClaim("key").asString()

            override fun getToken(): String = token

            // The three segments are returned still in base64url form, which is the form the
            // signing input is built from.
            override fun getHeader(): String = parts[0]

            override fun getPayload(): String = parts[1]

            override fun getSignature(): String = parts[2]

            override fun getContentType(): String? = null

            override fun getHeaderClaim(name: String?): Claim? = null
        }

        // The first name is the JWT algorithm identifier, and the second is the JCA signature
        // algorithm used for the check.
        val algorithm = object : Algorithm("RS256", "SHA256withRSA") {

            // The signing input is header, a dot, then payload, taken from the outer decodedJWT.
            // For segments "aaa" and "bbb" the bytes hashed are "aaa.bbb".
            override fun verify(jwt: DecodedJWT) {
                val signature = Signature.getInstance("SHA256withRSA").apply {
                    initVerify(publicKey)
                    update(decodedJWT.header.toByteArray())
                    update('.'.code.toByte())
                    update(decodedJWT.payload.toByteArray())
                }

                // The signature segment is decoded as URL-safe Base64. On a mismatch, check throws
                // IllegalStateException with this message.
                check(signature.verify(Base64.decode(decodedJWT.signature, Base64.URL_SAFE))) {
                    "Verification failed"
                }
            }

            // Only verification is used here, so this override just returns an empty array.
            @Deprecated("Deprecated in Java", ReplaceWith("byteArrayOf()"))
            override fun sign(contentBytes: ByteArray): ByteArray = byteArrayOf()
        }

        // require builds a verifier that first calls the algorithm's verify, then validates time
        // claims such as exp and nbf against the current clock. ignoreIssuedAt leaves iat
        // unchecked.
        com.auth0.jwt.JWT.require(algorithm).ignoreIssuedAt().build().verify(decodedJWT)
    }
}
