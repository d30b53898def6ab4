package io.unico.sdk.capture

/** What a face check is run on. */
interface FaceCheck
