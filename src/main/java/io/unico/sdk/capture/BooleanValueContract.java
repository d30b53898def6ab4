/*
 * Fixes ValueContract's type parameters to Boolean values and ValueContractModel, with no members
 * of its own.
 */
package io.unico.sdk.capture;

public interface BooleanValueContract extends io.unico.sdk.capture.ValueContract<java.lang.Boolean, io.unico.sdk.capture.ValueContractModel> {
}
