package io.unico.sdk.capture

/** A specification over a model [M] and a value [V]. */
interface DualSpec<M, V>
