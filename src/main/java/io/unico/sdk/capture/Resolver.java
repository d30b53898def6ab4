/*
 * Groups resolving a SplitContext, a name, a string pair for each ChoiceMode, a content string,
 * and a reset.
 */
package io.unico.sdk.capture;

import kotlin.Pair;

public interface Resolver {
    SplitContext resolveContext();

    String name();

    Pair<String, String> pairFor(ChoiceMode choiceMode);

    String resolve(ContentListener contentListener);

    void reset();
}
