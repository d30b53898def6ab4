package io.unico.sdk.capture

/** The reply to a [RemoteCallService] call. */
interface RequestReply
