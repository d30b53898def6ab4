package io.unico.sdk.capture

/** Listener of the content a [Resolver] resolves for; its users read no member of it. */
interface ContentListener
