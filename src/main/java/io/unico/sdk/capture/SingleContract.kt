package io.unico.sdk.capture

/** A contract over one model of type [M]; its users call no member of it. */
interface SingleContract<M>
