package io.unico.sdk.capture

typealias focusSearch = ApiResponse
