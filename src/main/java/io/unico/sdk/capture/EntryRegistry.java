/*
 * Records entries as RegistryEntry objects or plain strings, and lists RegistryEntry values.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface EntryRegistry {
    void record(RegistryEntry entry);

    void record(String entry);

    List<RegistryEntry> entries();
}
