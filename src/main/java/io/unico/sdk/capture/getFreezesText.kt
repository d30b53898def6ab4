package io.unico.sdk.capture

interface getFreezesText
