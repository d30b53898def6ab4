package io.unico.sdk.capture

/** The menu factory that ActionBarMenuLookup builds, under the name the capture module registers. */
typealias ActionBarMenu = InternalMenuFactory
