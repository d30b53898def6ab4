/*
 * Transformer from a StartState to a Boolean, adding no members.
 */
package io.unico.sdk.capture;

public interface StartPredicate extends Transformer<StartState, Boolean> {
}
