package io.unico.sdk.capture

interface FocusTarget
