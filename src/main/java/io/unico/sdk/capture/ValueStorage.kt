package io.unico.sdk.capture

typealias ValueStorage = TextChannel
