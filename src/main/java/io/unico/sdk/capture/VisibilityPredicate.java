/*
 * Names an Evaluator from PredicateInput to Boolean and adds no members.
 */
package io.unico.sdk.capture;

public interface VisibilityPredicate extends Evaluator<PredicateInput, Boolean> {
}
