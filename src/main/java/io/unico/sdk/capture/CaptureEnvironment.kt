package io.unico.sdk.capture

interface CaptureEnvironment
