package io.unico.sdk.capture

interface CacheHintDependency
