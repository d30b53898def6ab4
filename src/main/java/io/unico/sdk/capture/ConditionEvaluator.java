/*
 * Evaluates an input to a primitive boolean and separately exposes a boxed Boolean result.
 */
package io.unico.sdk.capture;

public interface ConditionEvaluator {
    Boolean getResult();

    boolean evaluate(EvaluationInput input);
}
