/*
 * Supplies configuration for camera preparation: implementers must give a host key and a bundle
 * identifier, while the other four values return null unless overridden.
 */
package com.privora.acessobio_android.onboarding;

public interface AcessoBioConfigDataSource {
    String getHostKey();

    String getBundleIdentifier();

    default String getHostInfo() {
        return null;
    }

    default String getMobileSdkAppId() {
        return null;
    }

    default String getProjectId() {
        return null;
    }

    default String getProjectNumber() {
        return null;
    }

}
