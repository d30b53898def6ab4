package io.unico.sdk.capture

typealias DrawableFactory = LogoDescriptor
