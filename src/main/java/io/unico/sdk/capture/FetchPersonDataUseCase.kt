/*
 * Passes person-data retrieval straight to PersonRepository and returns its Outcome unchanged.
 */
package io.unico.sdk.capture

class FetchPersonDataUseCase(private val repository: PersonRepository) {
    suspend fun execute(personID: PersonIdentifier): Outcome<String> =
        repository.fetch(personID)
}
