package io.unico.sdk.capture

interface Disposition
