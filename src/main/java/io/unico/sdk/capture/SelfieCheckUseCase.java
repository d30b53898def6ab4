/*
 * Use case taking SelfieCheckParams and producing a Boolean.
 */
package io.unico.sdk.capture;

public interface SelfieCheckUseCase extends UseCase<SelfieCheckParams, Boolean> {
}
