package io.unico.sdk.capture

interface IntentResultProvider
