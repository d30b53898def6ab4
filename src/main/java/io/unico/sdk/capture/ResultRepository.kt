package io.unico.sdk.capture

interface ResultRepository {
    suspend fun getResult(): ResultData

    suspend fun getText(): String
}
