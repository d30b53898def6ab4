package io.unico.sdk.capture;

public interface FinishInflatePredicate extends Mapper<FinishedInflation, Boolean> {
}
