/*
 * Writes text content to a File and resolves a named File inside a directory; write may throw
 * IOException.
 */
package io.unico.sdk.capture;

import java.io.File;
import java.io.IOException;

public interface FileStore {
    void write(File file, String content) throws IOException;

    File resolve(File directory, String name);
}
