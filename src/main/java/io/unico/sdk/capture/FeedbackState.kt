package io.unico.sdk.capture

/** The state a feedback message is shown in. */
interface FeedbackState
