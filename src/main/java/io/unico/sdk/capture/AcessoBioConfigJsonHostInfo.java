/*
 * Declares a contract for objects that supply a HostInfo value.
 */
package io.unico.sdk.capture;

public interface AcessoBioConfigJsonHostInfo {
    HostInfo getHostInfo();
}
