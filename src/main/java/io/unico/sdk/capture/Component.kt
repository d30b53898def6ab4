package io.unico.sdk.capture

interface Component
