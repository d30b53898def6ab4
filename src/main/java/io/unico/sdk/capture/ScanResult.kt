package io.unico.sdk.capture

/** One result of a scan, handed to the listeners of a [ScanSource]; they read no field of it. */
class ScanResult
