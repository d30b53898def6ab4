package io.unico.sdk.capture

/** State of the capture menu, registered with its callbacks. */
class MenuState
