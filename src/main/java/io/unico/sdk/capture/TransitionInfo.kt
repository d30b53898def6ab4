package io.unico.sdk.capture

interface TransitionInfo
