/*
 * A final class with no members, usable only as a type or as a marker instance.
 */
package io.unico.sdk.capture;

public final class EmptyMarker {
}
