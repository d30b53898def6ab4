package LanleRex;

import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

/* Debug checks that the haven SDK reaches through this class. */
public final class DebugDetector {
    private DebugDetector() {
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /** True when the developer options are switched on in the device settings. */
    public static boolean isDeveloperOptionsEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }
}
