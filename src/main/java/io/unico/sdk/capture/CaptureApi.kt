package io.unico.sdk.capture

interface CaptureApi
