package io.unico.sdk.capture

/* The camera callback under the name that [RSA256] gives it. */
typealias moveTaskToBack = IPrepareCamera
