package io.unico.sdk.capture

/** The kind of check [setMin] asks the capture delegate for, in its [getFreezesText] request. */
enum class isChildOrHidden {
    iAcessoBioSelfie;
}
