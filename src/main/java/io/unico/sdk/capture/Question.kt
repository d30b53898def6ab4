package io.unico.sdk.capture

/** A question that a [QuestionList] holds. */
interface Question
