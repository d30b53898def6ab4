package io.unico.sdk.capture

interface MenuDependency
