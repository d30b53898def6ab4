/*
 * Fixes setAllCaps to the type arguments HMAC384 and Boolean, and adds no members.
 */
package io.unico.sdk.capture;

public interface CaptureFilter extends setAllCaps<HMAC384, Boolean> {
}
