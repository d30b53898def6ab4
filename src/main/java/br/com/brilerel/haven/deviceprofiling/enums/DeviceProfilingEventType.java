package br.com.brilerel.haven.deviceprofiling.enums;

public enum DeviceProfilingEventType {
    INIT, EVENT
}
