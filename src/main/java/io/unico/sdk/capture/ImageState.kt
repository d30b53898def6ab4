package io.unico.sdk.capture

interface ImageState
