package io.unico.sdk.capture

interface ContextDependency
