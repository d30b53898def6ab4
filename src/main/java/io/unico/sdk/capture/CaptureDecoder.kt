package io.unico.sdk.capture

interface CaptureDecoder
