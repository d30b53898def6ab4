package io.unico.sdk.capture

/** Told about the crop of a captured document. */
interface DocumentCropCallback
