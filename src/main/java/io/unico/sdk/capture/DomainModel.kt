package io.unico.sdk.capture

interface DomainModel
