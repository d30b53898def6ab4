package io.unico.sdk.capture

/* A capture record: its fields by their keys (see RecordField). */
typealias CaptureRecord = Map<String, Any?>
