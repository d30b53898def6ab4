package io.unico.sdk.capture

import java.lang.reflect.Type

interface RequestExecutor {
    suspend fun execute(keyDisplayName: String, spec: RequestSpec, expectedType: Type): Any?
}
