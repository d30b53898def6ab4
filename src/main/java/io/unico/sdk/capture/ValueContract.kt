package io.unico.sdk.capture

interface ValueContract<A, B>
