package io.unico.sdk.capture

interface EvaluationInput
