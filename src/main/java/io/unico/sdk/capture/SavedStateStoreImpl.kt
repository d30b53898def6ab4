package io.unico.sdk.capture

class SavedStateStoreImpl(private val storage: StateStorage) : SavedStateStore
