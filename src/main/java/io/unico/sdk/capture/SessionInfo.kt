package io.unico.sdk.capture

/** The session a [SessionRepository] fetches and the capture delegate is handed; its users read no member of it. */
class SessionInfo
