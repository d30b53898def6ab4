package io.unico.sdk.capture

interface AccessibilityNodeRequest
