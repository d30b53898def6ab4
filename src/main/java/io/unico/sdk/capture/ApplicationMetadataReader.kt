package io.unico.sdk.capture

typealias ApplicationMetadataReader = ManifestMetadataReader
