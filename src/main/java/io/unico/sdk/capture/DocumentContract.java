/*
 * Marker interface extending CaptureContract with no members of its own.
 */
package io.unico.sdk.capture;

public interface DocumentContract extends CaptureContract {
}
