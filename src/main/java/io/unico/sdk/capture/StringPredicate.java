/*
 * Transformer from a String to a Boolean, adding no members.
 */
package io.unico.sdk.capture;

public interface StringPredicate extends Transformer<String, Boolean> {
}
