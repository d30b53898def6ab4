package io.unico.sdk.capture

interface ServiceDependency
