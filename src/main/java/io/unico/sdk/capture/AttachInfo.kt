package io.unico.sdk.capture

interface AttachInfo
