package io.unico.sdk.capture

typealias getPivotY = SdkRequestBuilder
