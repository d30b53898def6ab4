/*
 * An Evaluator specialised to take an EvaluationInput and give a Boolean.
 */
package io.unico.sdk.capture;

public interface InputEvaluator extends Evaluator<EvaluationInput, Boolean> {
}
