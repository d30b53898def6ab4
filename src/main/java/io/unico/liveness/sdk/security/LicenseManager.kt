package io.unico.liveness.sdk.security

import android.content.Context
import io.unico.liveness.sdk.customization.OzConfig
import io.unico.liveness.sdk.exceptions.LicenseException
import io.unico.liveness.sdk.exceptions.OzException
import io.unico.liveness.sdk.security.model.LicensePayload
import io.unico.liveness.sdk.utils.gson
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Reads the licenses in turn and keeps the first one that [LicensePayloadValidator] accepts. */
internal class LicenseManager(private val coroutineScope: CoroutineScope, private val config: OzConfig) {

    private val validator = LicensePayloadValidator()
    private var payload: LicensePayload? = null

    fun init(context: Context, licenseSources: List<LicenseSource>, masterLicenseSignature: String?): LicensePayload {
        payload = null
        var error: Exception = LicenseException("License error. No license given")
        for (source in licenseSources) {
            val path = (source as? LicenseSource.LicenseFilePath)?.path
            try {
                val text = when (source) {
                    is LicenseSource.LicenseFilePath -> File(source.path).readText()
                    is LicenseSource.LicenseAssetId -> context.resources.openRawResource(source.id).bufferedReader().use { it.readText() }
                }
                val license = gson.fromJson(text, LicensePayload::class.java)
                    ?: throw LicenseException("License error. Cannot parse license${path?.let { " at $it" } ?: ""}, invalid format")
                validator.validate(license, context, path, masterLicenseSignature)
                payload = license
                return license
            } catch (e: Exception) {
                error = e
            }
        }
        throw error
    }

    fun throwIfIsNotInitialized() {
        if (payload == null) throw OzException("The SDK is not initialized with a valid license")
    }
}
