/*
 * Passes the Base64 payload to the data source's send and returns its result.
 */
package io.unico.sdk.capture

class ProcessRepositoryImpl(
    private val dataSource: ProcessDataSource
) : ProcessRepository {

    override suspend fun process(payloadBase64: String) =
        dataSource.send(payloadBase64)
}
