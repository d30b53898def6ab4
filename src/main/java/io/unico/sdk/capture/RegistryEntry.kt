package io.unico.sdk.capture

interface RegistryEntry
