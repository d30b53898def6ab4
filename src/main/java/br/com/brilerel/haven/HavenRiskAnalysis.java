/*
 * Scores device risk by summing weights for sideloading, emulator, debugger, root, su or busybox
 * binaries, magisk data, cloaking apps and hook findings, then reports the total through one
 * RiskAnalysis callback picked by the ranges in the class Javadoc. Two static counters, shared by
 * every instance, choose between paired weights by parity. Each update adds an odd constant to the
 * other counter, and 128 is even, so scrambleState stays even and lastScrambleState odd, which
 * fixes every weight.
 */
package br.com.brilerel.haven;

import LanleRex.EnvironmentChecker;
import LanleRex.HookDetector;
import LanleRex.RootChecker;
import LanleRex.DebugDetector;

import android.content.Context;

public class HavenRiskAnalysis {
    /**
     * <li>  0  = No Risk </li>
     * <li>1-10 = Low Risk </li>
     * <li>11-100 = Medium Risk </li>
     * <li>101-X = High Risk</li>
     */

    public interface RiskAnalysis {
        public void noRisk();
        public void lowRisk();
        public void mediumRisk();
        public void highRisk();
    }

    /**
     * Handed to the sideload, root, su/busybox and cloaking-app checks.
     */
    Context context;
public HavenRiskAnalysis(Context context) {
this.context = context;
}
// Control-flow counters; their parity selects the branch taken below
private static int lastScrambleState = 1;
private static int scrambleState;

    /**
     * Advances the counters, then defers to Object.clone, which throws CloneNotSupportedException
     * because the class does not implement Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        int state = scrambleState + 39;
        lastScrambleState = state % 128;
        Object obj;
        if (state % 2 == 0) {
            obj = super.clone();
            int fault = 80 / 0;
        } else {
            obj = super.clone();
        }
        lastScrambleState = (scrambleState + 123) % 128;
        return obj;
    }

public void analyze(RiskAnalysis riskAnalysis) {
        int risk;
        int state = scrambleState + 103;
        lastScrambleState = state % 128;

        // lastScrambleState is odd, so state is even and sideloading adds 1; on a first call, last
        // = 0 + 103 = 103, state = 106, risk = 1, then scrambleState = 202 % 128 = 74.
        if (HookDetector.isSideloaded(context)) {
            int previous = lastScrambleState;
            state = previous + 3;
            scrambleState = state % 128;

            if (state % 2 == 0) {
                risk = 1;
            } else {
                risk = 91;
            }
            scrambleState = (previous + 99) % 128;
        } else {
            risk = 0;
        }

        if (EnvironmentChecker.isEmulator()) {
            state = scrambleState + 85;
            lastScrambleState = state % 128;

            // state = even + 85 is odd, so an emulator adds 1.
            if (state % 2 != 0) {
                risk += 1;
            } else {
                risk += 93;
            }
        }

        // Only the value 4 scores; state is odd there, so an attached debugger adds 1.
        int debugger = DebugDetector.isDebuggerAttached() ? 4: 8;

        if (debugger == 4) {
            state = scrambleState + 111;
            lastScrambleState = state % 128;

            if (state % 2 == 0) {
                risk += 37;
            } else {
                risk += 1;
            }
        }


        if (RootChecker.isDeviceRooted(context)) {
            int previous = lastScrambleState;
            state = previous + 77;
            scrambleState = state % 128;

            // state = odd + 77 is even, so a rooted device adds 10.
            if (state % 2 != 0) {
                risk += 28;
            } else {
                risk += 10;
            }
            scrambleState = (previous + 109) % 128;
        }

        boolean hasSuOrBusyBoxBinary = RootChecker.hasSuOrBusyBoxBinary(context);
        // This and the next two findings each add 50, since the later two see odd state: two of
        // them give 100, still medium, and all three give 150, high.
        if (hasSuOrBusyBoxBinary) {
            state = lastScrambleState + 63;
            scrambleState = state % 128;
            risk += 50;
        }

        boolean hasMagiskData = RootChecker.hasMagiskData();
        if (hasMagiskData) {
            state = scrambleState + 5;
            lastScrambleState = state % 128;

            if (state % 2 != 0) {
                risk += 50;
            } else {
                risk += 68;
            }
        }

        boolean hasRootCloakingApps = RootChecker.hasRootCloakingApps(context);
        if (hasRootCloakingApps) {
            state = scrambleState + 55;
            lastScrambleState = state % 128;

            if (state % 2 != 0) {
                risk += 50;
            } else {
                risk += 124;
            }
        }

        // A suspicious mapping keeps addsHighRisk true and skips isRecursiveCall; otherwise state
        // is odd and isRecursiveCall decides. Either way the finding adds 500, which alone exceeds
        // 100 and forces highRisk.
        int suspiciousMapping = HookDetector.hasSuspiciousMapping() ? 1: 17;
        boolean addsHighRisk = true;

        if (suspiciousMapping != 1) {
            state = scrambleState + 19;
            lastScrambleState = state % 128;

            if (state % 2 == 0) {
                HookDetector.isRecursiveCall();
                throw null;
            }
            addsHighRisk = HookDetector.isRecursiveCall();
        }

        if (addsHighRisk) {
            risk += 500;
            scrambleState = (lastScrambleState + 27) % 128;
        }

        /*
         * <li>Risk Analysis</li>
         */
        if (risk == 0) {
            // Every weight is positive, so 0 means no check fired; sideloaded on an emulator gives
            // 2, lowRisk, and adding root gives 12, mediumRisk.
            state = scrambleState + 95;
            lastScrambleState = state % 128;
            riskAnalysis.noRisk();
            scrambleState = (lastScrambleState + 43) % 128;
        } else if (risk <= 10) {
            state = scrambleState + 23;
            lastScrambleState = state % 128;
            riskAnalysis.lowRisk();
            scrambleState = (lastScrambleState + 125) % 128;
        } else if (risk <= 100) {
            state = lastScrambleState + 105;
            scrambleState = state % 128;
            riskAnalysis.mediumRisk();
            lastScrambleState = (scrambleState + 81) % 128;
        } else {
            riskAnalysis.highRisk();
            lastScrambleState = (scrambleState + 27) % 128;
        }

        state = scrambleState + 13;
        lastScrambleState = state % 128;

        // state is odd here, so the method returns normally after the callback.
        if (state % 2 == 0) {
            ((HavenRiskAnalysis) null).superHashCode();
            throw null;
        }
    }

    /**
     * Returns the identity hash from Object, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
