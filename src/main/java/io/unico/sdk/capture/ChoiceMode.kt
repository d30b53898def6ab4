package io.unico.sdk.capture

/** The choice mode a [Resolver] pairs and a capture selection is made in; its users read no member of it. */
class ChoiceMode
