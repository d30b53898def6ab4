package io.unico.sdk.capture

interface DialogConfig
