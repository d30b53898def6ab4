package io.unico.sdk.capture

interface StoredFlag
