package io.unico.sdk.capture

/** Child views registered for the capture screen. */
class ChildrenHolder(val children: List<Any?>)
