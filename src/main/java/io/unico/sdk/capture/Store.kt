package io.unico.sdk.capture

/** The store registered by [StorageModule]; its users read no member of it. */
interface Store
