/*
 * Delegates both operations: getHandle returns primary's handle, while getInfo reads five fields
 * from meta, loads one string through secondary and builds a CaptureInfo whose second slot is
 * null.
 */
package io.unico.sdk.capture

class DefaultInfoProvider(
    private val primary: HandleProvider,
    private val secondary : ValueLoader,
    private val meta: InfoSource
    ) : InfoProvider {



    override fun getHandle(): InfoHandle {
        // The counter steps wrap modulo 128; for example, a stateB of 127 gives a stateA of 0.
        stateA = (stateB + 1) % 128
        val handle = primary.getHandle()
        stateA = (stateB + 49) % 128
        return handle
    }

    override suspend fun getInfo(): CaptureInfo {
        val fourth = meta.getFourthField()
        val third = meta.getThirdField()
        val fifth = loadValue()
        val sixth = meta.getSixthField()
        val first = meta.getFirstField()
        stateB = (stateA + 75) % 128
        // The fields are read in a different order than they are passed here, so the arguments go
        // in by position, not in read order.
        return CaptureInfo( first, null, third, fourth, fifth, sixth)
    }

    suspend fun loadValue(): String {
        stateA = (stateB + 53) % 128
        val result = secondary.load()
        return result.getValue()
    }



    companion object {
        // Counters stepped on each call; they only feed each other.
        private var stateA = 0; private var stateB = 1;

    }

}
