package io.unico.sdk.capture

interface EmptyViewSource
