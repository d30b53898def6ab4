/*
 * A SuspendProvider fixed to produce a VisibilityAggregate through a Kotlin Continuation.
 */
package io.unico.sdk.capture;

public interface VisibilitySuspendProvider extends SuspendProvider<VisibilityAggregate> {
}
