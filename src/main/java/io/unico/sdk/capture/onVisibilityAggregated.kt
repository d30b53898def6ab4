package io.unico.sdk.capture

interface onVisibilityAggregated
