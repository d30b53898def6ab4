package io.unico.sdk.capture

class CaptureSupport
