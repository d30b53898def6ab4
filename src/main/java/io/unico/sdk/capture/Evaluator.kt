package io.unico.sdk.capture

interface Evaluator<P, R>
