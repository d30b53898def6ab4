/*
 * Use case producing a Boolean from BroadcastParams through the generic UseCase contract.
 */
package io.unico.sdk.capture;

public interface BroadcastUseCase extends UseCase<BroadcastParams, Boolean> {
}
