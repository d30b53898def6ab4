package io.unico.sdk.capture

interface ActionPayload
