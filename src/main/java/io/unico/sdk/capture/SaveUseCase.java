/*
 * Use case taking SaveParams and producing a Boolean.
 */
package io.unico.sdk.capture;

public interface SaveUseCase extends UseCase<SaveParams, Boolean> {
}
