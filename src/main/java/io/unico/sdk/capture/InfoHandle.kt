package io.unico.sdk.capture

interface InfoHandle
