package io.unico.sdk.capture

/** Loads a person's data. */
interface DataLoader {
    suspend fun load(personID: String)
}
