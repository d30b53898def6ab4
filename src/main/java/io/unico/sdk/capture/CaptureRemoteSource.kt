package io.unico.sdk.capture

/** The remote source the default repository fetches a capture from: the capture data source by another name. */
typealias CaptureRemoteSource = CaptureDataSource
