package io.unico.sdk.capture

interface RootAppsCheck {
    fun hasPotentialRootApps(): Boolean
}
