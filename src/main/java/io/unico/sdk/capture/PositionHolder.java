/*
 * Final class with no members and no explicit constructor; it cannot be subclassed.
 */
package io.unico.sdk.capture;

public final class PositionHolder {
}
