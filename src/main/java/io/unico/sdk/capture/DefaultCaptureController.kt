package io.unico.sdk.capture

/** The capture info repository under the name [CompositeRequestFactory] builds it by; its fourteen arguments are the repository's, in order. */
typealias DefaultCaptureController = CaptureInfoRepository
