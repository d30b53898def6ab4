/*
 * Passes each load request unchanged to the SdkDataSource and returns its result.
 */
package io.unico.sdk.capture

class SdkRepositoryImpl(
    private val client: SdkDataSource
)  : SdkRepository {

    override suspend fun load(appId: String) =
        client.load(appId)


}
