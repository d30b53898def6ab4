package io.unico.sdk.capture

typealias ListMapper = Mapper<Any?, Boolean>
