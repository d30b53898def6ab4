package io.unico.sdk.capture

interface ActionEvent
