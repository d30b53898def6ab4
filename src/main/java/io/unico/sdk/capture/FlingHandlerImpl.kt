package io.unico.sdk.capture

class FlingHandlerImpl : FlingHandler
