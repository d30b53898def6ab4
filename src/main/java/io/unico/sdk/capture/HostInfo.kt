package io.unico.sdk.capture

interface HostInfo
