package io.unico.sdk.capture

import io.unico.liveness.sdk.core.model.OzAction

/** Turns the liveness steps, given by the actions' names, into the actions; null when a step names none. */
class ActionParser {
    fun parse(steps: List<String>): List<OzAction>? {
        val actions = steps.map { step -> OzAction.values().firstOrNull { it.name == step } ?: return null }
        return actions
    }
}
