package io.unico.sdk.capture

/** The response of a [PairRequestApi] request. */
interface PairResponse
