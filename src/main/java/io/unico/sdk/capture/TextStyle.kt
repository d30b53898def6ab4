package io.unico.sdk.capture

interface TextStyle
