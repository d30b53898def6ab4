package io.unico.sdk.capture

interface Validity
