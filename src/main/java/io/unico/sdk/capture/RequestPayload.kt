package io.unico.sdk.capture

/** The payload of a [RemoteCallService] call. */
interface RequestPayload
