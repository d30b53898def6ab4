package io.unico.sdk.capture

interface Theme
