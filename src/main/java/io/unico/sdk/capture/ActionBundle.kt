package io.unico.sdk.capture

/** The action of a capture step's result with the samples that go with it. */
data class ActionBundle(val action: ActionInfo?, val samples: SampleGroups)
