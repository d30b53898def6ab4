/*
 * Callback contract reporting either success or an error carrying an ErrorBio.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.services.dto.ErrorBio

interface ResultListener {
    fun onSuccess()
    fun onError(errorBio: ErrorBio)
}
