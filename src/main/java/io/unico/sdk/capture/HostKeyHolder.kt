package io.unico.sdk.capture

interface HostKeyHolder
