package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

/**
 * The text source that TextFactory builds. It sets no texts of its own, so every text that
 * TextDefaults reads from it falls back to TextDefaults' default.
 */
final class DefaultTextSource implements TextSource {
  @Override
  public Object getText(Continuation<? super String> continuation) {
    return null;
  }

  @Override
  public Object fetchText(Continuation<? super String> continuation) {
    return null;
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public String backgroundPaintText() {
    return null;
  }

  @Override
  public String statesText() {
    return null;
  }

  @Override
  public String hintText() {
    return null;
  }
}
