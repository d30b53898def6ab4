package io.unico.sdk.capture

/** The capture delegate's holder under the name that [setMin] gives it: it sends setMin's events and checks. */
typealias setTextKeepState = CaptureDelegateHolder
