package io.unico.sdk.capture

interface setProgressTintMode
