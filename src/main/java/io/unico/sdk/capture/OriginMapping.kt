/*
 * Translates each OriginType constant into the Origin value with the same name.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.types.OriginType

internal fun mapOrigin(type: OriginType) = when (type) {
    OriginType.ANDROID -> Origin.ANDROID
    OriginType.FLUTTER -> Origin.FLUTTER
    OriginType.REACT_NATIVE -> Origin.REACT_NATIVE
}
