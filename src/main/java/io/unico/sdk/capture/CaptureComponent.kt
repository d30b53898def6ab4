package io.unico.sdk.capture

open class CaptureComponent
