/*
 * Exposes one boolean query telling whether a flag is set.
 */
package io.unico.sdk.capture;

public interface FlagReader {
  boolean isSet();
}
