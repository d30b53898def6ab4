package br.com.brilerel.haven.deviceprofiling.enums;

public enum DeviceProfilingState {
    NONE, INITIALIZING, READY, CLOSED
}
