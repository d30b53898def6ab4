package io.unico.sdk.capture

/** The action that a capture step's result names. */
interface ActionInfo
