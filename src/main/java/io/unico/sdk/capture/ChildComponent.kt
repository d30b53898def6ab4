package io.unico.sdk.capture

interface ChildComponent
