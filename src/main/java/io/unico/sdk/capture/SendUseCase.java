package io.unico.sdk.capture;

public interface SendUseCase extends SuspendUseCase<SendRequest, Outcome<Boolean>> {
}
