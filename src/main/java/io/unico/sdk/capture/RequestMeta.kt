package io.unico.sdk.capture

/** What a decoded request body tells about how its response is read. */
interface RequestMeta
