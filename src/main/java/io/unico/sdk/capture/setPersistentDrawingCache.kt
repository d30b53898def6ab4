package io.unico.sdk.capture

/* The dependency that [bindIsolatedService] loads by CacheLoaderLambda, under the name it gives it. */
typealias setPersistentDrawingCache = CaptureDependency
