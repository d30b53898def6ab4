/*
 * Contract for a collection of Question items, with an add that returns a Question and an items
 * list.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface QuestionList {
    Question add(final Question question);

    List<Question> items();
}
