package io.unico.sdk.capture

interface InsetsRequest
