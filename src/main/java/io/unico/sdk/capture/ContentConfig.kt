package io.unico.sdk.capture

/** The configuration a [ScreenContent] is shown with; its users read no field of it. */
class ContentConfig
