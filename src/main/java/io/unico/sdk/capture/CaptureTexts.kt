package io.unico.sdk.capture

interface CaptureTexts
