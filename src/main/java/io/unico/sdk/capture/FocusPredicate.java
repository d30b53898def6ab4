/*
 * Fixes setIndeterminateTintMode to findFocus and Boolean, and adds no members.
 */
package io.unico.sdk.capture;

public interface FocusPredicate extends setIndeterminateTintMode<findFocus, Boolean> {
}
