package io.unico.sdk.capture

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream

/** The stream decrypts 8-byte Blowfish blocks; the last byte of the final block tells its padding. */
class BlockDecryptInputStreamTest {
    private val key = intArrayOf(0x01234567, -0x76543211)

    private fun stream(encrypted: ByteArray, key: IntArray) =
        BlockDecryptInputStream(ByteArrayInputStream(encrypted), key, ByteArray(8), 16, false, 0)

    private fun encryptBlock(plain: ByteArray): ByteArray {
        val schedule = KeySchedule(key, 16, true, false)
        val buffer = java.nio.ByteBuffer.wrap(plain)
        val output = IntArray(2)
        BlowfishCipher.crypt(buffer.getInt(0), buffer.getInt(4), true, 16, schedule.firstSubkeys, schedule.secondSubkeys, output)
        return java.nio.ByteBuffer.allocate(8).putInt(output[0]).putInt(output[1]).array()
    }

    @Test
    fun decryptsTheZeroKeyTestVector() {
        val encrypted = byteArrayOf(0x4E, 0xF9.toByte(), 0x97.toByte(), 0x45, 0x61, 0x98.toByte(), 0xDD.toByte(), 0x78)
        val plain = ByteArray(8) { -1 }
        assertEquals(8, stream(encrypted, intArrayOf(0, 0)).read(plain, 0, 8))
        assertArrayEquals(ByteArray(8), plain)
    }

    @Test
    fun dropsThePaddingOfTheFinalBlock() {
        val encrypted = encryptBlock("blowfish".toByteArray()) + encryptBlock("capture".toByteArray() + 1)
        assertEquals("blowfishcapture", String(stream(encrypted, key).readBytes()))
    }
}
