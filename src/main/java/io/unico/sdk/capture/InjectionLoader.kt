package io.unico.sdk.capture

/**
 * Carrega as injeções do SDK a partir da fonte informada.
 */
class SourceInjectionLoader(
    private val loader: InjectionSource
) {

    /**
     * Carrega as injeções do SDK.
     *
     * @param token Valor repassado à fonte.
     * @return Resultado do carregamento.
     */
    suspend fun load(token: String): LoadResult<UnicoCheckLoaderloadSdkInjections12> {
        return loader.load(token)
    }
}
