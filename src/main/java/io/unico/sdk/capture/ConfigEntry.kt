package io.unico.sdk.capture

interface ConfigEntry
