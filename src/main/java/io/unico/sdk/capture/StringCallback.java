/*
 * Specializes BiCallback with a String first and Boolean second type argument.
 */
package io.unico.sdk.capture;

public interface StringCallback extends BiCallback<String, Boolean> {
}
