/*
 * Marks a kind of Evaluator that adds no members of its own.
 */
package io.unico.sdk.capture;

public interface BaseEvaluator extends Evaluator {
}
