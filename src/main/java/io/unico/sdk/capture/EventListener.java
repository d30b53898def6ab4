/*
 * Single callback that receives an Event along with a boxed Boolean, which may be null.
 */
package io.unico.sdk.capture;

public interface EventListener {
    void onEvent(Event event, Boolean flag);
}
