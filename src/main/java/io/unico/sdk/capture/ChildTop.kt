package io.unico.sdk.capture

interface ChildTop
