package io.unico.sdk.capture

/** The API response as the client hands it to a request's callback, before it is read into a class. */
typealias RawResponse = ApiResponse
