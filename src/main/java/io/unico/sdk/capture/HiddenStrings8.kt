package io.unico.sdk.capture

/* The decoders' working state under the other names that batch 8's callers give it (see HiddenStrings.kt).
 * TableCursor also reads and writes a `tableIndex` Int, and KeyStreamState a `feedback` Char, which CipherState
 * does not hold yet. */
typealias TableCursor = CipherState
typealias KeyStreamState = CipherState
typealias DecodeProgress = CipherState
