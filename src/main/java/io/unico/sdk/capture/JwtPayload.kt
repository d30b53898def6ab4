package io.unico.sdk.capture

interface JwtPayload
