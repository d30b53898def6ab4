package io.unico.sdk.capture

typealias capturePicture = LivenessRepository
