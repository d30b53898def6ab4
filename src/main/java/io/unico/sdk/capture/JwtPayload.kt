package io.unico.sdk.capture

typealias JwtPayload = com.auth0.jwt.interfaces.Payload
