package io.unico.sdk.capture

class HeaderCounter
