package io.unico.sdk.capture

interface BaseListener
