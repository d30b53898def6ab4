package io.unico.sdk.capture

typealias SendRequest = RequestParams
