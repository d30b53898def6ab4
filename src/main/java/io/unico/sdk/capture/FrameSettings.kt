package io.unico.sdk.capture

class FrameSettings
