/*
 * Wraps each event and its extra text in HMAC384 and passes it to the tracker.
 */
package io.unico.sdk.capture

class EventForwarder internal constructor(private val tracker: EventTracker) {
        fun dispatch(event: String, extra: String) {
                tracker.track(HMAC384(event, extra))
        }
}
