package LanleRex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ca.mobile.riskminder.RMConstants;
import com.ca.mobile.riskminder.RMRootDetection;

import java.io.File;
import java.util.HashMap;

/** Root checks of the haven SDK, on the package and path lists of RMConstants. */
public final class RootChecker {
    private static final String MAGISK_PACKAGE = "com.topjohnwu.magisk";

    private RootChecker() {
    }

    /** Whole root check. */
    public static boolean isDeviceRooted(Context context) {
        return RMRootDetection.isDeviceRooted(context);
    }

    /** Root management apps. */
    public static boolean hasRootManagerApps(Context context) {
        return anyInstalled(context, RMConstants.knownRootAppsPackages);
    }

    /** Apps that need root or patch other apps. */
    public static boolean hasDangerousApps(Context context) {
        return anyInstalled(context, RMConstants.knownDangerousAppsPackages);
    }

    /** Apps that hide root. */
    public static boolean hasRootCloakingApps(Context context) {
        return anyInstalled(context, RMConstants.knownRootCloakingPackages);
    }

    /** su or busybox binaries on the path. */
    public static boolean hasSuOrBusyBoxBinary(Context context) {
        return RMRootDetection.checkForSuBinary() || RMRootDetection.checkForBusyBoxBinary();
    }

    /** Magisk's module and deny-list data. */
    public static boolean hasMagiskData() {
        return new File("/data/adb/modules").exists() || new File("/data/adb/magisk.db").exists();
    }

    public static boolean hasMagisk(Context context) {
        return anyInstalled(context, new String[]{MAGISK_PACKAGE}) || RMRootDetection.checkForBinary("magisk");
    }

    public static boolean isCyanogen() {
        String build = (Build.DISPLAY + " " + Build.HOST + " " + Build.VERSION.INCREMENTAL).toLowerCase();
        return build.contains("cyanogen") || build.contains("lineage");
    }

    public static HashMap<String, Boolean> getPackageInstallStates(Context context) {
        HashMap<String, Boolean> states = new HashMap<>();
        for (String[] list : new String[][]{RMConstants.knownRootAppsPackages,
                RMConstants.knownDangerousAppsPackages, RMConstants.knownRootCloakingPackages}) {
            for (String name : list) {
                states.put(name, anyInstalled(context, new String[]{name}));
            }
        }
        return states;
    }

    private static boolean anyInstalled(Context context, String[] packages) {
        PackageManager pm = context.getPackageManager();
        boolean found = false;
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                found = true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return found;
    }
}
