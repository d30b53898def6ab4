package io.unico.liveness.sdk.network

import android.content.Context
import io.unico.liveness.sdk.core.Cancelable
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.network.api.ApiType
import io.unico.liveness.sdk.network.model.Token
import io.unico.liveness.sdk.system.PreferencesHelper
import io.unico.liveness.sdk.utils.gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The connections to the liveness server: authorization and the API of each [ApiType]. */
class OzForensicsService(private val config: OzConfig, private val coroutineScope: CoroutineScope) {

    internal val apiFactory = OzApiFactory()
    internal var apiConnection: OzConnection? = null
    internal var eventsConnection: OzConnection? = null
    internal var coreApi: OzApi? = null
    internal var eventsApi: OzApi? = null
    private val client = OkHttpClient()

    /** Restores the connections stored by an earlier session. */
    internal fun internalInit(context: Context) {
        PreferencesHelper.getString(PreferencesHelper.KEY_API_CONNECTION)?.let {
            apiConnection = gson.fromJson(it, OzConnection::class.java)
            coreApi = apiFactory.create(apiConnection!!, Token(apiConnection!!.accessToken))
        }
        PreferencesHelper.getString(PreferencesHelper.KEY_EVENTS_CONNECTION)?.let {
            eventsConnection = gson.fromJson(it, OzConnection::class.java)
            eventsApi = apiFactory.create(eventsConnection!!, Token(eventsConnection!!.accessToken))
        }
    }

    fun setConnectionAsync(connection: OzConnection?, type: ApiType, statusListener: StatusListener<String>?): Cancelable =
        coroutineScope.launch {
            runCatching { setConnectionAsync(connection, type) }
                .onSuccess(SetConnectionAsyncOnSuccess(statusListener))
                .onFailure { SetConnectionAsyncOnError(statusListener)(it as? OzException ?: OzException(it.message, it)) }
        }.toOzCancelable()

    fun auth(username: String, password: String, listener: StatusListener<String>?): Cancelable {
        val host = apiConnection?.baseUrl ?: throw OzException("No API connection is set")
        return setConnectionAsync(OzConnection.fromCredentials(host, username, password), ApiType.CORE, listener)
    }

    fun isLoggedIn() = coreApi != null

    /** A token connection is used as it is; credentials are exchanged for a token by the server. */
    internal fun authInternal(connection: OzConnection): Token {
        if (connection.type == Type.TOKEN) {
            return Token(connection.accessToken, connection.refreshToken, connection.expireDate)
        }
        val body = gson.toJson(mapOf("credentials" to mapOf("email" to connection.username, "password" to connection.password)))
        val request = Request.Builder()
            .url(connection.baseUrl.trimEnd('/') + "/api/authorize/auth")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw OzException("Authorization failed: HTTP ${response.code}")
            }
            return gson.fromJson(response.body!!.string(), Token::class.java)
        }
    }

    internal fun storeConnection(type: ApiType, connection: OzConnection?) {
        val key = if (type == ApiType.CORE) PreferencesHelper.KEY_API_CONNECTION else PreferencesHelper.KEY_EVENTS_CONNECTION
        PreferencesHelper.put(key to connection?.let { gson.toJson(it) })
    }
}

/** An authorized access to one service of the liveness server. */
class OzApi(val baseUrl: String, val token: Token)

internal class OzApiFactory {
    fun create(connection: OzConnection, token: Token) = OzApi(connection.baseUrl, token)
}
