package io.unico.sdk.capture

class DefaultSelectionState : SelectionState
