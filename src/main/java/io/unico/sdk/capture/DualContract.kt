package io.unico.sdk.capture

/** A contract over a model [M] and a value [V]. */
interface DualContract<M, V>
