package io.unico.sdk.capture

interface ValueCallback<T>
