package io.unico.sdk.capture

interface ButtonStyle
