package io.unico.sdk.capture

/** A capture dependency that ViewFactory builds with no arguments; its callers only register and resolve it. */
class ViewComponent
