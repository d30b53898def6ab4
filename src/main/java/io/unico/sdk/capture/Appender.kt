package io.unico.sdk.capture

/* What ContextModule registers as the Appender is the append use case that AppendFactoryLambda makes. */
typealias Appender = AppendUseCase
