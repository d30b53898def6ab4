package io.unico.sdk.capture

/** What a decoded request body tells about how its response is read: the endpoint a pivot response is read for. */
typealias RequestMeta = EndpointConfig
