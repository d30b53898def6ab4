/*
 * Binds DualContract to DualContractModel and Object, adding no members of its own.
 */
package io.unico.sdk.capture;

public interface ModelContract extends io.unico.sdk.capture.DualContract<io.unico.sdk.capture.DualContractModel, java.lang.Object> {
}
