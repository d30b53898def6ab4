package io.unico.sdk.capture

interface FrameController
