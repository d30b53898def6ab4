package io.unico.sdk.capture

typealias notify = RequestBuilder
