package io.unico.sdk.capture

/** The result a [ResultRepository] hands out; its callers read no field of it. */
class ResultData
