package io.unico.sdk.capture

typealias AccessibilityNodeRequest = createAccessibilityNodeInfo
