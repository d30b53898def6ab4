/*
 * Identifies a license either by a file path or by a raw resource id.
 */
package io.unico.liveness.sdk.security

import androidx.annotation.RawRes

sealed class LicenseSource {
    data class LicenseFilePath(val path: String): LicenseSource()
    data class LicenseAssetId(@RawRes val id: Int): LicenseSource()
}
