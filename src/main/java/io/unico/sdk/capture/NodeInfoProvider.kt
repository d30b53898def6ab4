package io.unico.sdk.capture

/** Gives the accessibility node info that Controller.attach is given. */
interface NodeInfoProvider
