package io.unico.sdk.capture

typealias HoverRequest = setOnHoverListener
