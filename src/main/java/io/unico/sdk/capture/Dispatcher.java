/*
 * Declares dispatching by key or payload, with an optional Kotlin completion callback, plus
 * applying payloads and reporting a numeric code with a message.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Dispatcher {
  void dispatch(io.unico.sdk.capture.DispatchKey key);

  void dispatch(io.unico.sdk.capture.DispatchPayload payload);

  void dispatch(io.unico.sdk.capture.DispatchPayload payload, Function0<Unit> onComplete);

  void apply(io.unico.sdk.capture.ApplyPayload payload);

  void report(int code, java.lang.String message);
}
