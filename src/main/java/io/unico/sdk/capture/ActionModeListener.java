/*
 * Marker listener type that adds no members beyond those BaseListener declares.
 */
package io.unico.sdk.capture;

public interface ActionModeListener extends BaseListener {
}
