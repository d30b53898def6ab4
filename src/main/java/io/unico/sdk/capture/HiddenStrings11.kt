package io.unico.sdk.capture

/* The hidden-string layer's working state under the name the FaceTec screen gives it. */
typealias DecodeRange = DecodeCursor
