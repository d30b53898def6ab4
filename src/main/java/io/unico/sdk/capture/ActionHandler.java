/*
 * Marker interface that adds no members beyond those BaseHandler declares.
 */
package io.unico.sdk.capture;

public interface ActionHandler extends BaseHandler {
}
