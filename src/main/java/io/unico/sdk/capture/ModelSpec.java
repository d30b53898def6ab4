/*
 * Binds DualSpec to DualSpecModel and Object, adding no members of its own.
 */
package io.unico.sdk.capture;

public interface ModelSpec extends io.unico.sdk.capture.DualSpec<io.unico.sdk.capture.DualSpecModel, java.lang.Object> {
}
