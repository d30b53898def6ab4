package io.unico.sdk.capture

interface PersonRepository {
    suspend fun fetch(personID: PersonIdentifier): Outcome<String>
}
