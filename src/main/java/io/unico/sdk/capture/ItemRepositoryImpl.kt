/*
 * Forwards each item request unchanged to the injected ItemDataSource.
 */
package io.unico.sdk.capture

internal class ItemRepositoryImpl(
    private val dataSource: ItemDataSource,
) : ItemRepository {

    override suspend fun getItem(): ItemData {
        return dataSource.getItem()
    }
}
