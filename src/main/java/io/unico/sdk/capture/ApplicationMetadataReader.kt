package io.unico.sdk.capture

internal typealias ApplicationMetadataReader = ManifestMetadataReader
