package io.unico.sdk.capture

interface HoverCallback
