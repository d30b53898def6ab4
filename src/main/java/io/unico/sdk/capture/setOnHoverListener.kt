package io.unico.sdk.capture

interface setOnHoverListener
