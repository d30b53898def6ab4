package LanleRex;

import android.content.Context;
import android.provider.Settings;

public final class AdbDetector {
    private AdbDetector() {
    }

    public static boolean isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
