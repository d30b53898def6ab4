package io.unico.sdk.capture

/** The transform configuration that [TransformSupplier] builds. */
interface TransformConfig
