package io.unico.sdk.capture

/** A capture dependency that PopupFactory builds with no arguments; its callers only register and resolve it. */
class PopupController
