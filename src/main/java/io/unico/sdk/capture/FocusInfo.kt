package io.unico.sdk.capture

interface FocusInfo
