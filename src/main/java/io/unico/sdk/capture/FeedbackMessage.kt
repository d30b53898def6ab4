package io.unico.sdk.capture

/** A message the capture screen shows as feedback. */
interface FeedbackMessage
