package io.unico.sdk.capture

interface FilterModeProvider
