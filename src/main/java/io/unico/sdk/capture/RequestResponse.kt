package io.unico.sdk.capture

/** Body of the answer to a key request; its callers read no field of it. */
class RequestResponse
