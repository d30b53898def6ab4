package io.unico.sdk.capture

typealias VisibilityAggregatedRequest = onVisibilityAggregated
