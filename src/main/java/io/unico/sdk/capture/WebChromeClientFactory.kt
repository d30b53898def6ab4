package io.unico.sdk.capture

interface WebChromeClientFactory
