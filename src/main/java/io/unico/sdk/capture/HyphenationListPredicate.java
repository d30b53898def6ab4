package io.unico.sdk.capture;

import java.util.List;

public interface HyphenationListPredicate extends Mapper<List<? extends HyphenationFrequency>, Boolean> {
}
