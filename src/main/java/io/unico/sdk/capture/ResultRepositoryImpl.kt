/*
 * Serves results and text by passing each suspend call straight to the injected ResultDataSource,
 * with no caching or mapping.
 */
package io.unico.sdk.capture

internal class ResultRepositoryImpl(
    private val dataSource: ResultDataSource,
) : ResultRepository {

    override suspend fun getResult(): ResultData {
        return dataSource.getResult()
    }

    override suspend fun getText(): String {
        return dataSource.getText()
    }
}
