/*
 * Use case taking a String and producing a Boolean.
 */
package io.unico.sdk.capture;

public interface DesignCheckUseCase extends UseCase<String, Boolean> {
}
