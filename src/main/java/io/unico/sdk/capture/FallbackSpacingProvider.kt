package io.unico.sdk.capture

/**
 * Fábrica padrão da dependência [OuterDependency], construída sobre a
 * [WrappedDependency] registrada no [ServiceLocator].
 */
internal object FallbackSpacingProvider {

    fun create(): OuterDependency {
        // A dependência intermediária precisa ter sido registrada antes
        val wrappedDependency = ServiceLocator.get(WrappedDependency::class)
            ?: throw NotImplementedError("${WrappedDependency::class.simpleName}")
        return OuterDependency(wrappedDependency)
    }

}
