package io.unico.sdk.capture

interface setAllCaps<P, R>
