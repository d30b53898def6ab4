package io.unico.sdk.capture

interface EndpointOptions
