/*
 * Extends the raw, non-generic Operation type and adds no members.
 */
package io.unico.sdk.capture;

public interface RawOperation extends Operation {
}
