package io.unico.sdk.capture

interface setIndeterminateTintMode<P, R>
