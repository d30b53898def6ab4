package io.unico.sdk.capture

/** What [setNavigationIcon.setX] and [SuspendFetcher.next] hand back. */
interface getRotationY
