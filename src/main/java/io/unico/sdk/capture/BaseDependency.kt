package io.unico.sdk.capture

/** The dependency the others are built on; [Default] is the one [FrictionProvider] makes. */
interface BaseDependency {
    class Default : BaseDependency
}
