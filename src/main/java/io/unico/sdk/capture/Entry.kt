package io.unico.sdk.capture

interface Entry
