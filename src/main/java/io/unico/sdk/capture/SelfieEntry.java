/*
 * Delegates start to the static SelfieHandler.handle after reading SelfieHandler.INSTANCE into a
 * local.
 */
package io.unico.sdk.capture;

public final class SelfieEntry {

  public static void start() {
    SelfieHandler transformer = SelfieHandler.INSTANCE;
    SelfieHandler.handle();
  }
}
