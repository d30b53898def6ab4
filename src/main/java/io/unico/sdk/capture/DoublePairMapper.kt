/*
 * Converts a possibly null pair into a DoublePair, using 0.0 whenever the pair or either component
 * is null.
 */
package io.unico.sdk.capture

object DoublePairMapper {
    @JvmStatic
    fun NullableDoublePair?.toDoublePair(): DoublePair {
        return DoublePair(
            faceLiveness = if (this != null) this.getFirst() ?: 0.0 else 0.0,
            handwriting = if (this != null) this.getSecond() ?: 0.0 else 0.0,
        )
    }
}
