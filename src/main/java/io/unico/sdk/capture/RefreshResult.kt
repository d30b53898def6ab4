package io.unico.sdk.capture

/** Result of refreshing a [SnapshotRepository]; its users read no member of it. */
class RefreshResult
