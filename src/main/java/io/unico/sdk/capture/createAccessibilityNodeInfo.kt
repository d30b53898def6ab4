package io.unico.sdk.capture

interface createAccessibilityNodeInfo
