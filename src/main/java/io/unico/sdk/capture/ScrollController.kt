package io.unico.sdk.capture

/** A capture dependency that ScrollFactory builds with no arguments; its callers only register and resolve it. */
class ScrollController
