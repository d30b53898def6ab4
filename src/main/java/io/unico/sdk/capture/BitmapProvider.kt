package io.unico.sdk.capture

/**
 * Fábrica padrão da dependência [WrappedDependency], construída sobre a
 * [ContextDependency] registrada no [ServiceLocator].
 */
internal object BitmapProvider {

    fun create(): WrappedDependency {
        // A dependência de contexto precisa ter sido registrada antes
        val contextDependency = ServiceLocator.get(ContextDependency::class)
            ?: throw NotImplementedError("${ContextDependency::class.simpleName}")
        return DefaultWrappedDependency(contextDependency)
    }

}
