/*
 * Reads a string from the application's manifest meta-data by the entry's key, falling back to the
 * entry's default when the bundle or value is missing.
 */
package io.unico.sdk.capture

import android.content.pm.ApplicationInfo

internal class ManifestMetadataReader(private val applicationInfo: ApplicationInfo): MetadataReader {

    override fun readValue(sdkValue: MetadataEntry): String =
        applicationInfo.metaData?.getString(sdkValue.metadataKey(), sdkValue.defaultValue()) ?: sdkValue.defaultValue()
}
