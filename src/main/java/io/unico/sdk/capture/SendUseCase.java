package io.unico.sdk.capture;

public interface SendUseCase extends SuspendUseCase<RequestParams, Outcome<Boolean>> {
}
