package io.unico.sdk.capture

interface stopManagingCursor {
    suspend fun getDrawableState(imageToValidate: String)
}
