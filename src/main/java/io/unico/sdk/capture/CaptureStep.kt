package io.unico.sdk.capture

interface CaptureStep
