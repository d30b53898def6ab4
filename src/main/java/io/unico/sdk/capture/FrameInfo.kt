package io.unico.sdk.capture

interface FrameInfo
