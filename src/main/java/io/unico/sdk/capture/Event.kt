package io.unico.sdk.capture

interface Event
