package io.unico.sdk.capture

interface Notifier
