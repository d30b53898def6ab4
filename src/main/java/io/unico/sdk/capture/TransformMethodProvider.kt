package io.unico.sdk.capture

interface TransformMethodProvider
