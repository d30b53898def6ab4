package io.unico.sdk.capture

typealias Token = io.unico.liveness.sdk.network.model.Token
