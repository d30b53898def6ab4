/*
 * Describes one server connection: its base URL, whether it signs in with a token or with username
 * and password, and the credentials for that type. Each companion builder fills only the fields
 * its type needs and leaves the rest null. fromToken stores the Token's expireToken as
 * refreshToken and keeps its expireDate.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.network.model.Token

/**
 *  用来生成代表具体连接的对象
 */
data class OzConnection(val baseUrl: String, val type: Type, // 连接类型
                        val username: String? = null,             // 用户名
                        internal val accessToken: String? = null, //访问token
                        internal val refreshToken: String? = null,//刷新token
                        internal val expireDate: Long? = null,    // token过期时间
                        internal val password: String? = null     // 用户密码
) {

    companion object {
        /**
         * 基于服务令牌生成 Oz 连接
         */
        @JvmStatic
        fun fromServiceToken(host: String, token: String): OzConnection =
            OzConnection(host, Type.TOKEN, accessToken = token)

        /**
         *基于用户名和密码生成Oz连接
         */
        @JvmStatic
        fun fromCredentials(host: String, username: String, password: String)
        = OzConnection(host, Type.CREDENTIALS, username = username, password = password)

        /**
         *基于toke生成oZ连接
         */
        internal fun fromToken(
            host: String,
            token: Token
        ) = OzConnection(
            baseUrl = host,
            type = Type.TOKEN,
            accessToken = token.accessToken,
            refreshToken = token.expireToken,
            expireDate = token.expireDate
        )
    }
}
