package io.unico.sdk.capture

/**
 * Blowfish key schedule: the subkeys start from the digits of pi and are mixed with the key words,
 * then subkeys and S-boxes are replaced, two words at a time, by the encryption of the running block.
 */
class KeySchedule(key: IntArray, rounds: Int, encrypt: Boolean, reverse: Boolean) {
    @JvmField
    val firstSubkeys: IntArray = IntArray(rounds + 2)

    @JvmField
    val secondSubkeys: Array<IntArray> = Array(BlowfishSBoxes.instance.boxes.size) { BlowfishSBoxes.instance.boxes[it].copyOf() }

    init {
        for (index in firstSubkeys.indices) {
            firstSubkeys[index] = INITIAL_SUBKEYS[index] xor key[index % key.size]
        }
        val block = IntArray(2)
        var left = 0
        var right = 0
        var index = 0
        while (index < firstSubkeys.size) {
            BlowfishCipher.crypt(left, right, encrypt, rounds, firstSubkeys, secondSubkeys, block)
            left = block[0]
            right = block[1]
            firstSubkeys[index] = left
            if (index + 1 < firstSubkeys.size) {
                firstSubkeys[index + 1] = right
            }
            index += 2
        }
        for (box in secondSubkeys) {
            index = 0
            while (index < box.size) {
                BlowfishCipher.crypt(left, right, encrypt, rounds, firstSubkeys, secondSubkeys, block)
                left = block[0]
                right = block[1]
                box[index] = left
                box[index + 1] = right
                index += 2
            }
        }
        if (reverse) {
            BlowfishRound.reverse(firstSubkeys)
        }
    }

    companion object {
        /** The first eighteen 32-bit words of the fractional part of pi. */
        @JvmField
        val INITIAL_SUBKEYS: IntArray = intArrayOf(
            0x243F6A88, -0x7A5CF72D, 0x13198A2E, 0x03707344,
            -0x5BF6C7DE, 0x299F31D0, 0x082EFA98, -0x13B19377,
            0x452821E6, 0x38D01377, -0x41AB9931, 0x34E90C6C,
            -0x3F53D649, -0x3683AF23, 0x3F84D5B5, -0x4AB8F6E9,
            -0x6DE92A27, -0x768604E5
        )
    }
}
