package io.unico.sdk.capture

import com.nimbusds.jose.util.Base64

class DefaultFrameController(
    private val searchProvider: SearchProvider,
    private val settings: FrameSettings,
) : FrameController {

    override fun encrypt(request: UnicoCheckLoaderloadSdkInjections18): String =
        searchProvider.encrypt(request.getBody())

    // The body is the Base64 text SearchProvider.encrypt gives. CipherKeyType holds only the fixed byte keys;
    // the string key kind (and no kind) is its default branch, the string keys the provider loads.
    override fun decrypt(request: UnicoCheckLoaderloadSdkInjections18): String? =
        searchProvider.decrypt(Base64(request.getBody()).decode(), null)
}
