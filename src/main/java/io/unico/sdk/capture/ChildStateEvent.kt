package io.unico.sdk.capture

/** A change of a child view's state, as Controller.accepts takes it. */
interface ChildStateEvent
