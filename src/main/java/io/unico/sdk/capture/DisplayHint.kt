package io.unico.sdk.capture

interface DisplayHint
