package io.unico.sdk.capture

typealias ProgressTintRequest = setProgressTintMode
