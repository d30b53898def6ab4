package io.unico.sdk.capture

/** An event handed to a [StateEventHandler]; its handlers read no field of it. */
class StateEvent
