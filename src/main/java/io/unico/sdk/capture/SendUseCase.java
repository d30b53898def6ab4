/*
 * Use case mapping RequestParams to an Outcome wrapping a Boolean.
 */
package io.unico.sdk.capture;

public interface SendUseCase extends UseCase<RequestParams, Outcome<Boolean>> {
}
