/*
 * Returns a new BaseDependency.Default each time the object is invoked as a function.
 */
package io.unico.sdk.capture

internal object FrictionStateProvider : () -> BaseDependency {

    override fun invoke(): BaseDependency {
        return create()
    }

    fun create(): BaseDependency {
        return BaseDependency.Default()
    }
}
