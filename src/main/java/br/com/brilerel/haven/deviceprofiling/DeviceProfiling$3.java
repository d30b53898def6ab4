package br.com.brilerel.haven.deviceprofiling;

import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingEventType;

class DeviceProfiling$3 {
    static final int[] $SwitchMap$br$com$brilerel$haven$deviceprofiling$enums$DeviceProfilingEventType;
    private static int stateIndex;
    private static int stateSeed;

    static {
        stateIndex = 1;
        $SwitchMap$br$com$brilerel$haven$deviceprofiling$enums$DeviceProfilingEventType = new int[DeviceProfilingEventType.values().length];
        initEntry: {
            try {
                $SwitchMap$br$com$brilerel$haven$deviceprofiling$enums$DeviceProfilingEventType[DeviceProfilingEventType.INIT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break initEntry;
            }
            int seed = stateSeed;
            int masked = seed & 0x53;
            int temp = ((seed ^ 0x53 | masked) << 1) - ((seed | 0x53) & ~masked);
            stateIndex = temp % 128;
            int i = temp % 2;
        }
        eventEntry: {
            try {
                $SwitchMap$br$com$brilerel$haven$deviceprofiling$enums$DeviceProfilingEventType[DeviceProfilingEventType.EVENT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break eventEntry;
            }
            int temp2 = stateIndex;
            int temp3 = (temp2 & ~0x5f | ~temp2 & 0x5f) + ((temp2 & 0x5f) << 1);
            stateSeed = temp3 % 128;
            int i2 = temp3 % 2;
        }
        int temp4 = stateSeed;
        int temp5 = (temp4 & 3) + (temp4 | 3);
        stateIndex = temp5 % 128;
        if ((temp5 % 2 == 0 ? 1 : 0) == 1) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
