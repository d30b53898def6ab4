package io.unico.liveness.sdk.network.api

/** The services an [io.unico.liveness.sdk.network.OzConnection] is set for. */
enum class ApiType { CORE, EVENTS }
