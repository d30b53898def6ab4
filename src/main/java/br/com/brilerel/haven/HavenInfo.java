/*
 * Exposes device-integrity checks from the LanleRex helpers as boolean getters and as callback
 * methods on an instance that holds an Android Context. The checks cover root, Magisk data, ADB,
 * emulator, Frida, hooks, developer options, install origin and root apps. Each callback method
 * calls its matching getter, then reports the answer through a two-method interface. Every method
 * rewrites the static counters position and sequence, and each bit formula reduces to adding a
 * constant modulo 128. The parity of a freshly computed sum decides whether a call returns or ends
 * in NullPointerException or ArithmeticException, so success depends on the order of all earlier
 * calls across every instance.
 */
package br.com.brilerel.haven;

import LanleRex.AdbDetector;
import LanleRex.HookDetector;
import LanleRex.EnvironmentChecker;
import LanleRex.FridaDetector;
import LanleRex.RootChecker;
import LanleRex.DebugDetector;

import android.content.Context;

import java.util.HashMap;

/**
 * Wraps LanleRex checks. Each callback method calls exactly one of its two callbacks. Every method
 * also advances the static position/sequence pair, and when that pair lands on the other parity
 * the call ends in an exception instead of returning.
 */
public class HavenInfo {
    // Rolling state mixed on every call; its parity picks the normal or the trapping path.
    private static int position = 1;
    /**
     * Starts at 0. Both counters stay within 0..127 because they only receive non-negative sums
     * reduced mod 128. They are static, so every instance and thread shares them without any
     * locking.
     */
    private static int sequence;
    /**
     * Set only by the constructor and passed to the RootChecker, AdbDetector, DebugDetector and
     * HookDetector calls that need a Context.
     */
    Context appContext;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        int current = sequence;
        int masked = current & 0x5d;
        // Reduces to sequence + 93, and the second formula reduces to sequence + 75. Neither sum
        // is tested for parity, so clone takes no trapping branch but still moves position.
        int next = masked + (current ^ 0x5d | masked);
        position = next % 128;
        Object clnObject = super.clone();
        current = sequence;
        int mixed = current ^ 0x4b;
        next = ((current & 0x4b | mixed) << 1) - ~-mixed - 1;
        position = next % 128;
        return clnObject;
    }

    public HavenInfo(Context context) {
        // Leaves both static counters untouched, so creating instances does not change which path
        // later calls take.
        this.appContext = context;
    }

    public interface HavenRootCheck {
        void isRooted();

        void notRooted();
    }

    public void rootCheck(HavenRootCheck check) {
        int current = sequence;
        // Reduces to sequence + 49. For example, sequence 0 gives 49, which is odd, so the normal
        // path runs; sequence 1 gives 50, which is even, so the call traps.
        int next = ((current | 0x31) << 1) - (current ^ 0x31);
        position = next % 128;
        if (next % 2 != 0) {
            // The char comparison only maps a true result to isRooted and a false result to
            // notRooted.
            if ((isDeviceRooted() ? (char) 3 : 23) != 3) {
                check.notRooted();
                current = sequence;
                // Both lines together reduce to sequence + 107.
                int doubled = (current | 0x6b) << 1;
                int negated = -(~current & 0x6b | current & ~0x6b);
                next = ((doubled | negated) << 1) - (negated ^ doubled);
                position = next % 128;
            } else {
                check.isRooted();
                current = sequence;
                next = ((current | 1) << 1) - (current ^ 1);
                position = next % 128;
            }
            current = position;
            // Reduces to position + 19 and is stored in sequence. It is not tested here; it only
            // shifts the parity for the next call.
            next = (current ^ 0x13) + ((current & 0x13) << 1);
            sequence = next % 128;
            return;
        }
        // On the even path the check still runs, rewriting position and possibly throwing on its
        // own, before the NullPointerException below.
        isDeviceRooted();
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns RootChecker.isDeviceRooted for the stored context. When sequence + 75 is
     * even, the helper still runs, but the division by zero throws ArithmeticException and
     * discards its result.
     */
    public boolean isDeviceRooted() {
        boolean isDeviceRooted;
        int current = sequence;
        int masked = current & 0x4b;
        // Reduces to sequence + 75. For example, sequence 0 gives 75, which is odd, so the result
        // is returned.
        int next = masked + (current ^ 0x4b | masked);
        position = next % 128;
        if (next % 2 == 0) {
            isDeviceRooted = RootChecker.isDeviceRooted(this.appContext);
            try {
                int trap = 26 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            isDeviceRooted = RootChecker.isDeviceRooted(this.appContext);
        }
        return isDeviceRooted;
    }

    public interface HavenDetectDenyList {
        void isDisable();

        void isEnable();
    }

    public void denyListCheck(HavenDetectDenyList list) {
        int current = position;
        // Reduces to position + 37. For example, position 1 gives 38, which is even, so the
        // callback path runs.
        int next = ((current ^ 0x25 | current & 0x25) << 1) - ~-(~current & 0x25 | current & ~0x25) - 1;
        sequence = next % 128;
        if (next % 2 == 0) {
            if ((isDenyListEnabled() ? (char) 30 : 4) == 30) {
                list.isEnable();
                current = position;
                int mixed = current ^ 0x31;
                // Reduces to position + 49.
                next = ((current & 0x31 | mixed) << 1) - mixed;
                sequence = next % 128;
            } else {
                list.isDisable();
                current = position;
                next = (current ^ 0x4a) + ((current & 0x4a) << 1);
                // Adding next | 0xffffffff adds -1, so the net value is position + 73.
                next = (next & ~0) + (next | 0xffffffff);
                sequence = next % 128;
            }
            current = sequence;
            int masked = current & 0x45;
            int mixed = current ^ 0x45 | masked;
            // Reduces to sequence + 69 and is stored in position. An odd sum returns; an even sum
            // runs the 19 / 0 division and throws ArithmeticException after the callback has
            // already fired.
            next = (masked ^ mixed) + ((mixed & masked) << 1);
            position = next % 128;
            if (next % 2 != 0) {
                return;
            }
            try {
                int trap = 19 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
        // On the odd path the getter still runs and rewrites sequence before NullPointerException
        // ends the call.
        isDenyListEnabled();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean isDenyListEnabled() {
        int current = position;
        int masked = current & 1;
        int combined = -(-(current ^ 1 | masked));
        // Reduces to position + 1. It is overwritten before any test, so it never decides the
        // branch.
        int next = ((masked | combined) << 1) - (combined ^ masked);
        sequence = next % 128;
        boolean hasMagiskData = RootChecker.hasMagiskData();
        current = position;
        // Reduces to position + 89. For example, position 1 gives 90, which is even, so
        // hasMagiskData is returned; odd sums discard it.
        next = (current & ~0x59 | ~current & 0x59) + ((current & 0x59) << 1);
        sequence = next % 128;
        if (next % 2 == 0) {
            return hasMagiskData;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public interface AdbEnable {
        void isDisable();

        void isEnable();
    }

    public void adbEnable(AdbEnable enable) {
        int current = position;
        int masked = current & 0x3f;
        int combined = current | 0x3f;
        // Reduces to position + 63 and is not tested.
        int next = (masked ^ combined) + ((combined & masked) << 1);
        sequence = next % 128;
        // A true result from adb_Enable takes the else branch and calls isEnable; a false result
        // calls isDisable.
        if ((adb_Enable() ? (char) 6 : 28) != 6) {
            enable.isDisable();
            current = position;
            // Reduces to position + 3.
            next = (current & 3) + (current | 3);
            sequence = next % 128;
        } else {
            current = sequence;
            // Reduces to sequence + 87. When the sum is even, isEnable still runs first and the
            // NullPointerException follows, so the caller sees both.
            next = (current ^ 0x57) + ((current & 0x57) << 1);
            position = next % 128;
            boolean trapped = next % 2 == 0;
            enable.isEnable();
            if (trapped) {
                try {
                    ((HavenInfo) null).superHashCode();
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            current = sequence;
            masked = current & 0x6d;
            // Reduces to sequence + 109.
            next = masked - ~(current ^ 0x6d | masked) - 1;
            position = next % 128;
        }
        current = position;
        // Reduces to position + 87 and is stored in sequence. An even sum returns; an odd sum
        // throws after the callback has already run.
        next = (current & 0x57) + (current | 0x57);
        sequence = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public interface HavenSimulatorCheck {
        void isSimulator();

        void notSimulator();
    }

    public void simulatorCheck(HavenSimulatorCheck check) {
        int current = position;
        // Reduces to position + 59 and is not tested.
        int next = (current & 0x3b) + (current | 0x3b);
        sequence = next % 128;
        if (isSimulator()) {
            next = sequence + 53;
            position = next % 128;
            check.isSimulator();
            current = sequence;
            int masked = current & 0x57;
            int rest = (current | 0x57) & ~masked;
            int shifted = masked << 1;
            // Reduces to sequence + 87 and replaces the sequence + 53 stored just before.
            next = ((rest | shifted) << 1) - (rest ^ shifted);
            position = next % 128;
        } else {
            check.notSimulator();
            // Reduces to position + 71.
            next = position + 72 - 1;
            sequence = next % 128;
        }
        current = sequence;
        int masked = current & 0x13;
        // Reduces to sequence + 19. An odd sum returns, and an even sum throws ArithmeticException
        // from 61 / 0.
        next = masked + (current ^ 0x13 | masked);
        position = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            int trap = 61 / 0;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean isSimulator() {
        int current = position;
        // Reduces to position + 91. For example, position 1 gives 92, which is even, so the
        // emulator result is returned.
        int next = (current ^ 0x5b) - ~-(-((current & 0x5b) << 1)) - 1;
        sequence = next % 128;
        boolean isEmulator;
        if (next % 2 == 0) {
            isEmulator = EnvironmentChecker.isEmulator();
        } else {
            // On the odd path the emulator check runs, but the division throws before its result
            // can be returned.
            isEmulator = EnvironmentChecker.isEmulator();
            try {
                int trap = 88 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return isEmulator;
    }

    public interface HavenFridaCheck {
        void isDetected();

        void notDetected();
    }

    public void fridaCheck(HavenFridaCheck check) {
        int current = sequence;
        int masked = current & 0x65;
        int mixed = current ^ 0x65 | masked;
        // Reduces to sequence + 101. fridaCheck has no trap of its own; only isFridaCheck can
        // throw during it.
        int next = (masked & mixed) + (mixed | masked);
        position = next % 128;
        if (!isFridaCheck()) {
            check.notDetected();
            current = position;
            masked = current & 0x5b;
            // Reduces to position + 91.
            next = masked + (current ^ 0x5b | masked);
            sequence = next % 128;
        } else {
            current = sequence;
            next = ((current | 0x2b) << 1) - (current ^ 0x2b);
            position = next % 128;
            check.isDetected();
            current = sequence;
            masked = current & 0x3d;
            // Reduces to sequence + 61 and overwrites the sequence + 43 stored before the
            // callback.
            next = masked + (current ^ 0x3d | masked);
            position = next % 128;
        }
        // The final position is sequence + 33, and its parity is not tested.
        next = sequence + 33;
        position = next % 128;
    }

    public boolean isFridaCheck() {
        boolean isFridaDetected;
        int current = sequence;
        int masked = current & 1;
        int mixed = current ^ 1 | masked;
        // Reduces to sequence + 1. For example, sequence 0 gives 1, which is odd, so the result is
        // returned; an even sum throws after the detector ran.
        int next = (masked & mixed) + (mixed | masked);
        position = next % 128;
        if (next % 2 == 0) {
            isFridaDetected = FridaDetector.isFridaDetected();
            try {
                int trap = 34 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            isFridaDetected = FridaDetector.isFridaDetected();
        }
        return isFridaDetected;
    }

    public interface HavenHookCheck {
        void detected();

        void notDetected();
    }

    public void hookCheck(HavenHookCheck check) {
        int current = position;
        int masked = current & 0x6d;
        int mixed = current ^ 0x6d | masked;
        // Reduces to position + 109 and is not tested.
        int next = ((masked | mixed) << 1) - (mixed ^ masked);
        sequence = next % 128;
        // A true result from possibleHookCheck gives '@', which selects the detected branch.
        if ((possibleHookCheck() ? '@' : '!') != '@') {
            check.notDetected();
            current = position;
            // Reduces to position + 13.
            next = (current & 0xd) + (current | 0xd);
            sequence = next % 128;
        } else {
            current = position;
            masked = current & 0x19;
            mixed = current ^ 0x19 | masked;
            // Reduces to position + 25. When the sum is odd, detected() runs and then 66 / 0
            // throws.
            next = (masked & mixed) + (mixed | masked);
            sequence = next % 128;
            boolean trapped = next % 2 != 0;
            check.detected();
            if (trapped) {
                try {
                    int trap = 66 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
        // Reduces to sequence + 29 with no parity test, so reaching this line means the call
        // returns.
        next = sequence + 30 - 1;
        position = next % 128;
    }

    public boolean possibleHookCheck() {
        int current = sequence;
        // Reduces to sequence + 111. Only an odd sum runs both HookDetector checks.
        int next = (current ^ 0x6f) + ((current & 0x6f) << 1);
        position = next % 128;
        if (next % 2 != 0) {
            boolean hooked;
            // True when either HookDetector check is true; isRecursiveCall is skipped once
            // hasSuspiciousMapping is true.
            if (!HookDetector.hasSuspiciousMapping() && !HookDetector.isRecursiveCall()) {
                current = sequence;
                int doubled = (current ^ 0x2b | current & 0x2b) << 1;
                int negated = -(~current & 0x2b | current & ~0x2b);
                // Reduces to sequence + 43.
                next = (doubled ^ negated) + ((negated & doubled) << 1);
                position = next % 128;
                hooked = false;
            } else {
                current = sequence;
                // Reduces to sequence + 69.
                next = ((current ^ 0x45 | current & 0x45) << 1) - ~-(~current & 0x45 | current & ~0x45) - 1;
                position = next % 128;
                hooked = true;
            }
            current = position;
            // Reduces to position + 115. An even sum returns hooked; an odd sum throws
            // NullPointerException.
            next = ((current | 0x73) << 1) - (current ^ 0x73);
            sequence = next % 128;
            if (next % 2 == 0) {
                return hooked;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // On the even path only hasSuspiciousMapping runs, and its result is dropped before the
        // exception.
        HookDetector.hasSuspiciousMapping();
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public interface HavenDegugCheck {
        void detected();

        void notDetected();
    }

    public void debugCheck(HavenDegugCheck check) {
        int current = sequence;
        int masked = current & 0x11;
        // Reduces to sequence + 17 and is not tested.
        int next = masked - ~-(-(current ^ 0x11 | masked)) - 1;
        position = next % 128;
        // A true result from debuggerDetected gives 'O', which selects the detected branch.
        if ((debuggerDetected() ? 'O' : ',') != 'O') {
            check.notDetected();
            current = sequence;
            // Reduces to sequence + 119 and is stored by the shared assignment after the if.
            next = ((current | 0x77) << 1) - (current ^ 0x77);
        } else {
            current = position;
            // Reduces to position + 123. When the sum is odd, detected() runs and then
            // NullPointerException follows.
            next = (current & 0x7b) - ~(current | 0x7b) - 1;
            sequence = next % 128;
            boolean trapped = next % 2 != 0;
            check.detected();
            if (trapped) {
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            current = sequence;
            masked = current & 0x77;
            next = masked + (current ^ 0x77 | masked);
        }
        position = next % 128;
        // Reduces to sequence + 11 and replaces the value stored just above. An odd sum returns;
        // an even sum throws.
        next = sequence + 11;
        position = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns DebugDetector.isDeveloperOptionsEnabled for the stored context. This method has no
     * exception path.
     */
    public boolean debuggerDetected() {
        // Reduces to sequence + 111 and is replaced after the detector call by sequence + 93.
        // Neither sum is tested.
        int next = sequence + 112 - 1;
        position = next % 128;
        boolean isDeveloperOptionsEnabled = DebugDetector.isDeveloperOptionsEnabled(this.appContext);
        int current = sequence;
        int mixed = current ^ 0x5d;
        int doubled = (current & 0x5d) << 1;
        next = ((mixed | doubled) << 1) - (doubled ^ mixed);
        position = next % 128;
        return isDeveloperOptionsEnabled;
    }

    public interface HavenAppOrigin {
        void fromPlayStore();

        void notFromPlayStore();
    }

    public void checkAppOrigin(HavenAppOrigin origin) {
        // Reduces to position + 73 and is not tested.
        int next = position + 74 - 1;
        sequence = next % 128;
        if ((isAppFromPlayStore() ? (char) 4 : '?') == 4) {
            int current = position;
            // Reduces to position + 117. When the sum is odd, fromPlayStore runs and then
            // NullPointerException follows.
            next = (current ^ 0x75) + ((current & 0x75) << 1);
            sequence = next % 128;
            boolean trapped = next % 2 != 0;
            origin.fromPlayStore();
            if (trapped) {
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
        } else {
            origin.notFromPlayStore();
            int current = sequence;
            int masked = current & 0x41;
            // Reduces to sequence + 65.
            next = masked + (current ^ 0x41 | masked);
            position = next % 128;
        }
        // Reduces to sequence + 85. An odd sum returns; an even sum throws after the callback.
        next = sequence + 86 - 1;
        position = next % 128;
        if (next % 2 != 0) {
            return;
        }
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Returns HookDetector.isSideloaded's result unchanged.
     */
    public boolean isAppFromPlayStore() {
        // Reduces to position + 49.
        int next = position + 50 - 1;
        sequence = next % 128;
        boolean isSideloaded = HookDetector.isSideloaded(this.appContext);
        int current = position;
        int sum = (current & 0x5e) + (current | 0x5e);
        // ~sum + 2 * sum equals sum - 1, so sequence becomes position + 93.
        next = ~sum + ((sum & ~0) << 1);
        sequence = next % 128;
        return isSideloaded;
    }

    public interface HavenAppSignatureCheck {
        void isSigned();

        void notSigned();
    }

    public boolean checkRootManagerApps() {
        // Reduces to sequence + 51.
        int next = sequence + 52 - 1;
        position = next % 128;
        boolean hasRootManagerApps = RootChecker.hasRootManagerApps(this.appContext);
        int current = position;
        int masked = current & 0x4d;
        // Reduces to position + 77. An even sum returns the root-manager result.
        next = masked - ~(current ^ 0x4d | masked) - 1;
        sequence = next % 128;
        if (next % 2 == 0) {
            return hasRootManagerApps;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean checkPotentialRootApps() {
        int current = sequence;
        int masked = current & 7;
        // Reduces to sequence + 7. For example, sequence 0 gives 7, which is odd, so
        // hasDangerousApps is returned.
        int next = masked - ~-(-(current ^ 7 | masked)) - 1;
        position = next % 128;
        if (next % 2 != 0) {
            return RootChecker.hasDangerousApps(this.appContext);
        }
        // On the even path the check runs, but NullPointerException discards its result.
        RootChecker.hasDangerousApps(this.appContext);
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean checkRootCloakingPackages() {
        int current = position;
        int masked = current & 0x3b;
        int mixed = current ^ 0x3b | masked;
        // position + 59; odd throws after hasRootCloakingApps ran.
        int next = ((masked | mixed) << 1) - (mixed ^ masked);
        sequence = next % 128;
        if (next % 2 == 0) {
            return RootChecker.hasRootCloakingApps(this.appContext);
        }
        RootChecker.hasRootCloakingApps(this.appContext);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean hasMagisk() {
        // Reduces to sequence + 53. The next formula reduces to position + 3, and neither sum is
        // tested, so hasMagisk never throws from its own code.
        int next = sequence + 53;
        position = next % 128;
        boolean hasMagisk = RootChecker.hasMagisk(this.appContext);
        int current = position;
        int masked = current & 3;
        next = ((current | 3) & ~masked) - ~-(-(masked << 1)) - 1;
        sequence = next % 128;
        return hasMagisk;
    }

    public boolean isCyanogen() {
        int current = sequence;
        // sequence + 75; even throws after RootChecker.isCyanogen ran.
        int next = (current ^ 0x4c) + ((current & 0x4c) << 1) - 0 - 1;
        position = next % 128;
        if (next % 2 != 0) {
            return RootChecker.isCyanogen();
        }
        RootChecker.isCyanogen();
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public HashMap<String, Boolean> isPkgInstalledList() {
        int current = sequence;
        int mixed = current ^ 0x6f;
        // Reduces to sequence + 111. It is replaced by sequence + 69 before the test, so only the
        // second sum matters.
        int next = ((current & 0x6f | mixed) << 1) - ~-mixed - 1;
        position = next % 128;
        HashMap<String, Boolean> map = RootChecker.getPackageInstallStates(this.appContext);
        next = sequence + 69;
        position = next % 128;
        // An odd sum returns the map, and an even sum throws after the map was built.
        if (next % 2 != 0) {
            return map;
        }
        try {
            ((HavenInfo) null).superHashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public boolean adb_Enable() {
        // Reduces to position + 61. An even sum returns the ADB result; an odd sum runs the check
        // and then throws.
        int next = position + 61;
        sequence = next % 128;
        if (next % 2 == 0) {
            return AdbDetector.isAdbEnabled(this.appContext);
        }
        AdbDetector.isAdbEnabled(this.appContext);
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Every call site here invokes it through a null reference, so NullPointerException is raised
     * before the body runs.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
