/*
 * Contract for labelling, finding entries by a detection reason, and matching an HMAC384 value.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface EntryLookup {

    void setLabel(String label);

    List<Object> findEntries(String forDetectionReason);

    boolean matches(HMAC384 v);
}
