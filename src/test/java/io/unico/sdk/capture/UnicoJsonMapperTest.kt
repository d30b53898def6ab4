package io.unico.sdk.capture

import com.nimbusds.jose.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test

/** The injections loader enciphers a payload and the JSON mapper reads it back through the same search provider. */
class UnicoJsonMapperTest {
    class Person(val name: String)

    @Test
    fun readsBackTheJsonThatThePayloadEncoderEnciphered() {
        val loader = UnicoCheckLoaderloadSdkInjections17()
        ServiceLocator.register(SearchProvider::class) {
            object : SearchProvider {
                override fun encrypt(plainText: String): String = Base64.encode(plainText.reversed()).toString()

                override fun decrypt(cipherText: ByteArray, keyType: CipherKeyType?): String? =
                    String(cipherText).reversed()
            }
        }

        val payload = PayloadEncoder(loader).encode(Person("capture")) as EncryptedPayload
        val person = UnicoJsonMapper(loader).parse(ContentReference(ContentReference.Target(payload.data)), Person::class.java)

        assertEquals("capture", person.name)
    }
}
