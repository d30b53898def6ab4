package io.unico.sdk.capture

interface StepCheck
