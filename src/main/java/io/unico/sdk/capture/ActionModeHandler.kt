package io.unico.sdk.capture

class ActionModeHandler
