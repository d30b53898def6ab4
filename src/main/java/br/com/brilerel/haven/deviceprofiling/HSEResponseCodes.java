package br.com.brilerel.haven.deviceprofiling;

public enum HSEResponseCodes {
    OK, ERROR
}
