package LanleRex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class FridaDetector {
    private FridaDetector() {
    }

    /** True when a Frida agent is mapped into this process. */
    public static boolean isFridaDetected() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("frida") || line.contains("gum-js-loop")) {
                    return true;
                }
            }
        } catch (IOException ignored) {
            // no maps to read: nothing detected
        }
        return false;
    }
}
