package io.unico.sdk.capture

/** Service registered for the onboarding camera; it holds no state of its own. */
class Selector
