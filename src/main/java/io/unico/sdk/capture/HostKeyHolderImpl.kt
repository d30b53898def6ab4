package io.unico.sdk.capture

class HostKeyHolderImpl(private val client: SecureClient) : HostKeyHolder
