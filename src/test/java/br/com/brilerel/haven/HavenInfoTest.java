package br.com.brilerel.haven;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import br.com.brilerel.haven.collector.HardwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HavenInfoTest {

    @Test
    public void checksFollowTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        HavenInfo info = new HavenInfo(context);
        final List<String> seen = new ArrayList<>();
        HavenInfo.HavenSimulatorCheck simulator = new HavenInfo.HavenSimulatorCheck() {
            public void isSimulator() { seen.add("simulator"); }
            public void notSimulator() { seen.add("device"); }
        };
        HavenInfo.AdbEnable adb = new HavenInfo.AdbEnable() {
            public void isDisable() { seen.add("adb off"); }
            public void isEnable() { seen.add("adb on"); }
        };
        boolean before = info.checkRootManagerApps();
        info.simulatorCheck(simulator);
        info.adbEnable(adb);

        PackageInfo superuser = new PackageInfo();
        superuser.packageName = "eu.chainfire.supersu";
        Shadows.shadowOf(context.getPackageManager()).installPackage(superuser);
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        boolean after = info.checkRootManagerApps();
        info.simulatorCheck(simulator);
        info.adbEnable(adb);

        assertEquals(Arrays.asList(false, true), Arrays.asList(before, after));
        assertEquals(Arrays.asList("device", "adb off", "simulator", "adb on"), seen);
        assertEquals(Boolean.TRUE, info.isPkgInstalledList().get("eu.chainfire.supersu"));
    }

    @Test
    public void hardwareInfoReadsTheProbe() {
        ShadowBuild.setModel("Pixel 9");
        HardwareInfo hardware = new HardwareInfo(RuntimeEnvironment.getApplication());
        assertEquals("Pixel 9", hardware.getDeviceModel());
        assertEquals(Runtime.getRuntime().availableProcessors(), hardware.getProcessorCount());
    }
}
