/*
 * Authenticates a connection for one API kind and stores the result on the service. A non-null
 * connection gets a token from authInternal, a token-based copy that keeps its username, and an
 * API from apiFactory. A null connection yields three nulls, which clears what is stored.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.network.api.ApiType
import io.unico.liveness.sdk.network.model.Token

/**
 *  通过实现生成OzForensicsAPI实例的接口异步操作
 */
internal suspend fun OzForensicsService.setConnectionAsync(
    connection: OzConnection?,
    type: ApiType
): Token? {
    val (token, api, authConnection) = if (connection == null) {
        Triple(null, null, null)
    } else {
        val token = authInternal(connection)
        val authConnection = OzConnection.fromToken(connection.baseUrl, token)
        Triple(token, apiFactory.create(connection, token), authConnection.copy(username = connection.username))
}
    //存储连接数据
    storeConnection(type, authConnection)
    //按类型保存连接和api实例
        when (type) {
            ApiType.CORE -> {
                // Keeps the caller's connection, not the token-based one.
                apiConnection = connection
                coreApi = api
            }
            ApiType.EVENTS -> {
                eventsConnection = connection
                eventsApi = api
            }
            else -> {}
        }

    return token
}
