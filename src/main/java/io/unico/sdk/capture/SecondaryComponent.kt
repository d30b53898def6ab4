package io.unico.sdk.capture

interface SecondaryComponent
