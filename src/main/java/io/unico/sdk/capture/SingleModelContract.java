/*
 * Binds SingleContract to SingleContractModel without declaring any further members.
 */
package io.unico.sdk.capture;

public interface SingleModelContract extends io.unico.sdk.capture.SingleContract<io.unico.sdk.capture.SingleContractModel> {
}
