package io.unico.sdk.capture

interface getPackedPositionChild
