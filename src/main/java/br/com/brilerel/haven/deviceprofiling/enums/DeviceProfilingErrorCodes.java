package br.com.brilerel.haven.deviceprofiling.enums;

/** Where device profiling failed; the code is the place in this list, from 1. */
public enum DeviceProfilingErrorCodes {
    INIT, COLLECT, COLLECT_CALL, SEND_EVENT, RETRY_MAX, HSE_R, HSE_READ, READ_I, PREPARE_E, PREPARE_I;

    public int getErrorCode() {
        return ordinal() + 1;
    }
}
