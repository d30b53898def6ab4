package io.unico.sdk.capture

/** An item that [TextFormatter] formats. */
interface ContentItem
