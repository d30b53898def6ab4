package io.unico.sdk.capture

interface CaptureExtra
