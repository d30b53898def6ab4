package io.unico.sdk.capture

/** An instruction handed to the capture delegate through [SdkBridge.handleInstruction]; its users read no member of it. */
class InstructionEvent
