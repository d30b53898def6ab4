package io.unico.sdk.capture

interface NavigateUpTarget
