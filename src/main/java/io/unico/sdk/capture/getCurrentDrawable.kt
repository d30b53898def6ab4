package io.unico.sdk.capture

typealias getCurrentDrawable = AuthorizedRepository
