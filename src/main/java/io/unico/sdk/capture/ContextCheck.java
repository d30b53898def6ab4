/*
 * A Transformer that maps a ContextInput to a Boolean answer and adds nothing else.
 */
package io.unico.sdk.capture;

public interface ContextCheck extends Transformer<ContextInput, Boolean> {
}
