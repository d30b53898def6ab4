package io.unico.sdk.capture

internal class InternalMenuFactoryImpl(private val dependency: MenuDependency) : InternalMenuFactory
