package io.unico.sdk.capture

interface TransformInput
