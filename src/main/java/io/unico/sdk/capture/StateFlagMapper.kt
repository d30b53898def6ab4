package io.unico.sdk.capture

typealias StateFlagMapper<P, R> = Mapper<P, R>
