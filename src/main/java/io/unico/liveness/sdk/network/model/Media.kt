package io.unico.liveness.sdk.network.model

/** A media record that the liveness server keeps in an upload's folder; no caller reads its fields. */
class Media
