package br.com.brilerel.haven.deviceprofiling.enums;

public enum EnvTypes {
    PROD, UAT
}
