package io.unico.sdk.capture

interface AdaptedService
