/*
 * Reports a token's access token to the optional status listener; a null token reports null.
 */
package io.unico.liveness.sdk.network

import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.network.model.Token

internal class SetConnectionAsyncOnSuccess(
    private val statusListener: StatusListener<String>?): (Token?) -> Unit {
    override fun invoke(token: Token?) {
        // The cast lets a null string reach a listener declared for non-null String.
        @Suppress("UNCHECKED_CAST")
        (statusListener as StatusListener<String?>?)?.onSuccess(token?.accessToken)
    }
}
