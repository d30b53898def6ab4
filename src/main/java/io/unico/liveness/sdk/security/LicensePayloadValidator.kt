/*
 * Checks a parsed license payload and throws LicenseException at the first rule that fails; it
 * returns normally when the license is accepted. An online license needs both a license key and a
 * product id. An offline license needs features and an expiry. It is checked either by an RSA
 * signature over the app's package name or by its allowed app id list, and then against the expiry
 * time. Any other payload shape is rejected as an invalid format.
 */
package io.unico.liveness.sdk.security

import android.content.Context
import android.os.Build
import io.unico.liveness.sdk.exceptions.LicenseException
import io.unico.liveness.sdk.logging.OzLogger
import io.unico.liveness.sdk.security.model.LicensePayload
import io.unico.liveness.sdk.utils.preparedPublicKey
import io.unico.liveness.sdk.utils.toBase64Bytes
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Date

internal class LicensePayloadValidator {

    fun validate(payload: LicensePayload, context: Context, licensePath: String?, signature: String?) {
        when {
            // This branch wins whenever an online license is present, even if features and expiry
            // are also set, and only these two fields are checked.
            payload.configs?.onlineLicense != null -> {
                if (payload.configs?.onlineLicense?.licenseKey == null) {
                    val message =
                        "License error. Cannot parse license${licensePath?.let { " at $licensePath" } ?: ""}, invalid format (license_key)"
                    throw LicenseException(message)
                }
                if (payload.configs?.onlineLicense?.productId == null) {
                    val message =
                        "License error. Cannot parse license${licensePath?.let { " at $licensePath" } ?: ""}, invalid format (product_id)"
                    throw LicenseException(message)
                }
            }
            payload.features != null && payload.expires != null -> {
                when {
                    // Cases: a signature and a non-empty key lead to verification. An empty
                    // signature with a null key falls back to the app id list. An empty signature
                    // with an empty but non-null key reaches the no-signature error. A signature
                    // with a null or empty key reaches the no-key error.
                    !signature.isNullOrEmpty() && !payload.configs?.masterLicenceKey.isNullOrEmpty() -> {
                        if (!verifyMasterLicence(context, payload.configs?.masterLicenceKey, signature)) {
                            throw LicenseException("The license might be compromised. Please contact us.")
                        }
                    }
                    signature.isNullOrEmpty() && payload.configs?.masterLicenceKey == null -> {
                        // Comparing with true makes a null appIds list fail the same way as a list
                        // without this package.
                        if (payload.appIds?.contains(context.packageName) != true) {
                            throw LicenseException(
                                "License error. Bundle ${context.packageName} is not in the list allowed by license (${
                                    payload.appIds?.joinToString()
                                })"
                            )
                        }
                    }
                    signature.isNullOrEmpty() -> {
                        throw LicenseException("The license check failed: no signature found.")
                    }
                    payload.configs?.masterLicenceKey.isNullOrEmpty() -> {
                        throw LicenseException("The license is invalid: no public key found. Please contact us.")
                    }
                }

                // Both branches yield milliseconds since the epoch.
                val now = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Instant.now().toEpochMilli()
                    else -> System.currentTimeMillis()
                }
                // Expires is in seconds, so it is scaled to milliseconds. With expires = 1000, the
                // limit is 1,000,000 ms. A now of 1,000,001 gives a difference of 1, which is
                // rejected, while a now exactly at the limit passes.
                val difference = (now - payload.expires?.times(1000L)!!).toFloat()

                if (difference > 0) {
                    throw LicenseException("License error. Current date ${Date()} is later than license expiration date ${Date(payload.expires?.toLong()?.times(1000L)!!)}")
                }
            }
            else -> {
                val message =
                    "License error. Cannot parse license${licensePath?.let { " at $licensePath" } ?: ""}, invalid format"
                throw LicenseException(message)
            }
        }
    }

    /**
     * Verifies that the signature is a SHA512withRSA signature over the package name bytes, using
     * the master key as a base64 X.509 public key. It returns false only on a signature mismatch,
     * because every exception is turned into a LicenseException.
     */
    private fun verifyMasterLicence(context: Context, masterKey: String?, signature: String?): Boolean =
        try {
            val verifier = Signature.getInstance("SHA512withRSA")
            val publicKey = masterKey!!.preparedPublicKey()
            val keySpec = X509EncodedKeySpec(publicKey.toBase64Bytes())
            val factory = KeyFactory.getInstance("RSA")
            verifier.initVerify(factory.generatePublic(keySpec))
            verifier.update(context.packageName.toByteArray())
            verifier.verify(signature!!.toBase64Bytes())
        } catch (e: Throwable) {
            OzLogger.logError(e.message)
            // Key and argument format errors are reported as an invalid public key, and any other
            // failure is reported as a possibly compromised license.
            when (e) {
                is IllegalArgumentException,
                is InvalidKeySpecException -> {
                    throw LicenseException("The license is invalid: no valid public key found. Please contact us.")
                }
                else -> {
                    throw LicenseException("The license might be compromised. Please contact us.")
                }
            }
        }
}
