package io.unico.sdk.capture

/** The data of an event handed to the listeners of a [ListenerHolder]; they read no field of it. */
class EventData
