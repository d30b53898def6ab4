package io.unico.sdk.capture

/** Parameters of a request sent through [RequestRepository.send]; its callers read no field of it. */
class RequestParams
