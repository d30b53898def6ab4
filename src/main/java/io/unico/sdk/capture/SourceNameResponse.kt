package io.unico.sdk.capture

class SourceNameResponse(val sourceName: String?)
