package io.unico.sdk.capture

typealias removeOnConfigurationChangedListener<T> = Outcome<T>
