package io.unico.sdk.capture

interface Dependency
