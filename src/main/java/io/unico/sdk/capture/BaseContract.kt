package io.unico.sdk.capture

interface BaseContract
