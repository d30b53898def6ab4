package io.unico.sdk.capture

import org.junit.Assert.assertArrayEquals
import org.junit.Test

/** The Blowfish key schedule against the cipher's published test vectors (16 rounds, 64-bit keys). */
class KeyScheduleTest {
    private fun encrypt(key: IntArray, left: Int, right: Int): IntArray {
        val schedule = KeySchedule(key, 16, true, false)
        val output = IntArray(2)
        BlowfishCipher.crypt(left, right, true, 16, schedule.firstSubkeys, schedule.secondSubkeys, output)
        return output
    }

    @Test
    fun zeroKeyEncryptsTheZeroBlock() {
        assertArrayEquals(intArrayOf(0x4EF99745, 0x6198DD78), encrypt(intArrayOf(0, 0), 0, 0))
    }

    @Test
    fun allOnesKeyEncryptsTheAllOnesBlock() {
        assertArrayEquals(intArrayOf(0x51866FD5, -0x47A13476), encrypt(intArrayOf(-1, -1), -1, -1))
    }

    @Test
    fun decryptionRestoresTheBlock() {
        val schedule = KeySchedule(intArrayOf(0x01234567, -0x76543211), 16, true, false)
        val encrypted = IntArray(2)
        BlowfishCipher.crypt(0x11111111, 0x22222222, true, 16, schedule.firstSubkeys, schedule.secondSubkeys, encrypted)
        val decrypted = IntArray(2)
        BlowfishCipher.crypt(encrypted[0], encrypted[1], false, 16, schedule.firstSubkeys, schedule.secondSubkeys, decrypted)
        assertArrayEquals(intArrayOf(0x11111111, 0x22222222), decrypted)
    }
}
