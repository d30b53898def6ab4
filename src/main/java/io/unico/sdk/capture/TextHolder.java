package io.unico.sdk.capture;

public interface TextHolder {
  java.lang.String getText();

  void setText(java.lang.String text);
}
