package io.unico.sdk.capture

interface BiCallback<A, B>
