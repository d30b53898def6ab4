package io.unico.sdk.capture

interface ItemData
