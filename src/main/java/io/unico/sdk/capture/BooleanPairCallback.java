/*
 * Specializes BiCallback so both of its type arguments are Boolean.
 */
package io.unico.sdk.capture;

public interface BooleanPairCallback extends BiCallback<Boolean, Boolean> {
}
