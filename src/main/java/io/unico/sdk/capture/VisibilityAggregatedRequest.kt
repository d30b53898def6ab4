package io.unico.sdk.capture

interface VisibilityAggregatedRequest
