package io.unico.sdk.capture

interface SecureClient
