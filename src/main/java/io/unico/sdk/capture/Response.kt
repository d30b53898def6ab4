package io.unico.sdk.capture

typealias Response<T> = CaptureResult<T>
