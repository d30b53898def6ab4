package io.unico.liveness.sdk.core

import io.unico.liveness.sdk.exceptions.OzException

/**
 * Listener to get callbacks from async methods of SDK and Services
 */
interface StatusListener<T> {

    /**
     * Called when the SDK performs some action and returns its result
     *
     * @param result for [OzLivenessSDK.init]: parsed [io.unico.liveness.sdk.security.model.LicensePayload]
     */
    fun onSuccess(result: T)

    /**
     * Called when the SDK gets response with error
     *
     * @param error The exception with error message and cause exception
     */
    fun onError(error: OzException)

    /**
     * Allows to track status of the SDK
     *
     * @param status The tag string represents status of the SDK
     */
    fun onStatusChanged(status: String) {}
}
