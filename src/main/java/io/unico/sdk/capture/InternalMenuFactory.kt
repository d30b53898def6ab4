package io.unico.sdk.capture

interface InternalMenuFactory
