package io.unico.sdk.capture

interface CaptureEngine
