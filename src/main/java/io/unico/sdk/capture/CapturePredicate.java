/*
 * Fixes setIndeterminateTintMode to isInputMethodTarget and Boolean, and adds no members.
 */
package io.unico.sdk.capture;

public interface CapturePredicate extends setIndeterminateTintMode<isInputMethodTarget, Boolean> {
}
