package io.unico.sdk.capture

/** Handles a new intent; registered through [RemoveOnNewIntentFactory]. */
class NewIntentHandler
