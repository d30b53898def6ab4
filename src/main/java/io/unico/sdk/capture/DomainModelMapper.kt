package io.unico.sdk.capture

/** Maps what a [DataSource] fetched to the model [DomainRepository] hands out. */
object DomainModelMapper {
    fun map(model: DomainModel): DomainModel = model
}
