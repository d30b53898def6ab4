package io.unico.sdk.capture

interface setDownloadListener
