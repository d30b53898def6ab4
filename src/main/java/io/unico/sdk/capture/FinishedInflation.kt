package io.unico.sdk.capture

interface FinishedInflation
