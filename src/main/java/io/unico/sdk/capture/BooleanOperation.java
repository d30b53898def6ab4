/*
 * Narrows Operation to a Boolean input producing an OperationResult, with no added members.
 */
package io.unico.sdk.capture;

public
interface BooleanOperation
        extends
Operation<Boolean, OperationResult> {
}
