package io.unico.sdk.capture

interface AttributeData
