package io.unico.liveness.sdk.network

/**
 * 包含令牌或用户名&密码
 */
enum class Type {
    /**
     *基于服务令牌
     */
    TOKEN,

    /**
     * 基于用户名和密码
     */
    CREDENTIALS
}
