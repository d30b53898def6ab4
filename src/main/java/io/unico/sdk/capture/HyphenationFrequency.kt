package io.unico.sdk.capture

interface HyphenationFrequency
