package io.unico.sdk.capture

/** A capture dependency that MaskTypeProvider builds with no arguments; its callers only register and resolve it. */
class MaskType
