package io.unico.sdk.capture

interface PersonIdentifier
