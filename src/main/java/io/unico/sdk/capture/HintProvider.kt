package io.unico.sdk.capture

interface HintProvider
