package io.unico.sdk.capture

typealias evaluateJavascript = SafeApiCaller
