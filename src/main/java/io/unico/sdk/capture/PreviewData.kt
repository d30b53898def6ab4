package io.unico.sdk.capture

/** The data of a preview. */
interface PreviewData
