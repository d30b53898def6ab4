/*
 * Looks up entries by string, registers strings, and tests an HMAC384 value for a match.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface HmacStorage {
    List<Object> findEntries(String str);

    boolean matches(HMAC384 hmac);

    void register(String str);
}
