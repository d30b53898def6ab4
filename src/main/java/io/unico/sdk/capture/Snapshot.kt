package io.unico.sdk.capture

/** The snapshot a [SnapshotProvider] or [SnapshotRepository] holds; its users read no member of it. */
class Snapshot
