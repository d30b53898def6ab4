package io.unico.sdk.capture

interface PrimaryComponent
