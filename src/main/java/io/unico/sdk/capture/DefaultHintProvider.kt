package io.unico.sdk.capture

class DefaultHintProvider : HintProvider
