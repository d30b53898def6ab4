/*
 * Suspend function taking three strings and resuming with an ApiResult of ValidationResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface CredentialsValidator {
    Object validate(String first, String second, String third, Continuation<? super ApiResult<ValidationResult>> continuation);
}
