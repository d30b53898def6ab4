package io.unico.sdk.capture

interface KeyMode
