package io.unico.sdk.capture

interface WrappedDependency
