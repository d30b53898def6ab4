/*
 * Null-tolerant helpers: a null Boolean unboxes to false, and a null String is replaced by Boolean
 * false.
 */
package io.unico.sdk.capture;

public final class NullDefaults {
    public static final boolean unboxOrFalse(Boolean b) {
        return b != null && b.booleanValue();
    }

    /**
     * Returns Object because the result is either the given String or Boolean.FALSE, so callers
     * must check its type.
     */
    public static final Object nonNullOrFalse(String value) {
        return value == null ? Boolean.valueOf(false) : value;
    }
}
