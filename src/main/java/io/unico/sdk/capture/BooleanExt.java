/*
 * Converts a nullable Boolean to a primitive, so null reads as false.
 */
package io.unico.sdk.capture;

public final class BooleanExt {
    public static final boolean orFalse(Boolean bool) {
        return bool != null ? bool.booleanValue() : false;
    }
}
