package io.unico.sdk.capture

/** The request helper under the name [SdkRequestBuilder] gives it: it builds the requests and their callbacks. */
internal typealias RequestFactory = ApiRequestHelper
