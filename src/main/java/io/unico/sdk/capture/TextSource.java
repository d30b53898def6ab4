/*
 * Supplies text through two suspending Kotlin calls that resume a continuation, and through plain
 * synchronous getters for several named texts.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface TextSource {
  java.lang.Object getText(Continuation<? super java.lang.String> continuation);

  Object fetchText(Continuation<? super String> continuation);

  String getText();

  String backgroundPaintText();

  String statesText();

  String hintText();
}
