package io.unico.sdk.capture

typealias HoverCallback = setDownloadListener
