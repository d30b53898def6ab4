package io.unico.sdk.capture

/** Listens to the scan that a capture task runs. */
interface ScanListener
