package br.com.brilerel.haven.deviceprofiling.enums;

public enum DeviceProfilingResponseCodes {
    NONE, OK, FINISHED, ERROR
}
