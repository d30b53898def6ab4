/*
 * Fetches remote data for a person ID and saves its content only on FetchResult.Success; any other
 * result is dropped without saving or throwing.
 */
package io.unico.sdk.capture

class RemoteDataLoader(
    private val dataSource: RemoteDataSource,
    private val dataStore: DataStore
) : DataLoader {
    companion object {
        private var callCounter: Int = 0
        private var callParity: Int = 1
    }

    override suspend fun load(personID: String) {
        val result = dataSource.fetch(personID)
        if (result is FetchResult.Success) {
            val i = callCounter + 99
            callParity = i % 128
            // Assumes Success data is a FetchedData; any other type throws ClassCastException.
            dataStore.save((result.data as FetchedData).content())
        }
    }
}
