package io.unico.sdk.capture

/**
 * Fábrica padrão da dependência [BaseDependency].
 */
internal object FrictionProvider {

    fun create(): BaseDependency = BaseDependency.Default()

}
