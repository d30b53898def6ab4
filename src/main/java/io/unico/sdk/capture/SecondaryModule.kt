package io.unico.sdk.capture

/* The storage module under the name that [ModuleRegistration] gives it. */
typealias SecondaryModule = StorageModule
