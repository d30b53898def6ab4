package io.unico.liveness

import android.util.Base64
import io.unico.liveness.sdk.exceptions.LicenseException
import io.unico.liveness.sdk.security.LicensePayloadValidator
import io.unico.liveness.sdk.security.model.LicensePayload
import io.unico.liveness.sdk.security.model.LicensePayload.Configs
import io.unico.liveness.sdk.security.model.LicensePayload.OnlineLicense
import io.unico.liveness.sdk.system.SupportJWTVerifier
import java.security.interfaces.RSAPublicKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPairGenerator
import java.security.Signature

/** License validation refuses a license that does not fit this app or is no longer valid. */
@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    private val context = RuntimeEnvironment.getApplication()
    private val future = (System.currentTimeMillis() / 1000 + 3600).toInt()
    private val features = mapOf<String, Any?>("liveness" to true)

    private fun refusal(payload: LicensePayload, signature: String? = null): String? = try {
        LicensePayloadValidator().validate(payload, context, "license.json", signature)
        null
    } catch (e: LicenseException) {
        e.message
    }

    @Test
    fun signedLicenseIsRefusedWithAnotherSignatureOrKey() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        fun sign(text: String) = Signature.getInstance("SHA512withRSA").run {
            initSign(keys.private)
            update(text.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        val pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP) +
            "\n-----END PUBLIC KEY-----\n"
        val license = LicensePayload(expires = future, features = features,
            configs = Configs(masterLicenceKey = Base64.encodeToString(pem.toByteArray(), Base64.NO_WRAP)))

        assertEquals("The license might be compromised. Please contact us.", refusal(license, sign("other.app")))
        assertEquals("The license is invalid: no valid public key found. Please contact us.",
            refusal(LicensePayload(expires = future, features = features, configs = Configs(masterLicenceKey = "bm8ga2V5")),
                sign(context.packageName)))
    }

    @Test
    fun unsignedLicenseIsRefusedForAnotherAppOrAPastDate() {
        assertEquals("License error. Bundle ${context.packageName} is not in the list allowed by license (other.app)",
            refusal(LicensePayload(listOf("other.app"), future, features)))
        assertEquals(true, refusal(LicensePayload(listOf(context.packageName), 1000, features))
            ?.startsWith("License error. Current date"))
        assertEquals("The license check failed: no signature found.",
            refusal(LicensePayload(expires = future, features = features, configs = Configs(masterLicenceKey = "a2V5"))))
    }

    @Test
    fun tokenPassesOnlyWhenSignedByTheKeyAndUnexpired() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        fun token(payload: String): String {
            val body = b64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".toByteArray()) + "." + b64(payload.toByteArray())
            val signature = Signature.getInstance("SHA256withRSA").run {
                initSign(keys.private)
                update(body.toByteArray())
                sign()
            }
            return body + "." + b64(signature)
        }
        fun refusal(token: String) = try {
            SupportJWTVerifier().verify(token, keys.public as RSAPublicKey)
            null
        } catch (e: Exception) {
            e.javaClass.simpleName
        }
        val good = token("{\"sub\":\"device\",\"exp\":$future}")

        assertEquals(null, refusal(good))
        assertEquals("IllegalStateException",
            refusal(good.substringBefore('.') + "." + b64("{\"sub\":\"other\",\"exp\":$future}".toByteArray()) + "." + good.substringAfterLast('.')))
        assertEquals("TokenExpiredException", refusal(token("{\"sub\":\"device\",\"exp\":1000}")))
    }

    @Test
    fun malformedLicensesAreRefused() {
        assertEquals("License error. Cannot parse license at license.json, invalid format (product_id)",
            refusal(LicensePayload(configs = Configs(OnlineLicense(licenseKey = "key")))))
        assertEquals("License error. Cannot parse license at license.json, invalid format",
            refusal(LicensePayload(listOf(context.packageName))))
    }
}
