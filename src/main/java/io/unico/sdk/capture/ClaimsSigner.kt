package io.unico.sdk.capture

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm

/** Signs a set of claims as a JWT (HMAC-SHA256) with the given key. */
abstract class ClaimsSigner {
    fun sign(key: String, claims: Map<String, Any>): String =
        JWT.create()
            .withPayload(claims)
            .sign(Algorithm.HMAC256(key))
}
