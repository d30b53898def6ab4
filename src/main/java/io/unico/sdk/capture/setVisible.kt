package io.unico.sdk.capture

/* The capture values under the name that [setMin] gives them: its lookups use CaptureInfo.dispatch's keys (991643043, -544685169). */
typealias setVisible = CaptureInfo
