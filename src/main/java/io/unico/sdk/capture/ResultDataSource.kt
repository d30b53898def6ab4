package io.unico.sdk.capture

interface ResultDataSource {
    suspend fun getResult(): ResultData

    suspend fun getText(): String
}
