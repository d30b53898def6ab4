/*
 * Suspends while fetching from the data source, then maps the result into a DomainModel.
 */
package io.unico.sdk.capture

class DomainRepositoryImpl(private val dataSource: DataSource) :
    DomainRepository {
    override suspend fun load(): DomainModel =
        DomainModelMapper.map(dataSource.fetch())
}
