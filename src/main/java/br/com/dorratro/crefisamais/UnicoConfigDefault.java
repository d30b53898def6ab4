/*
 * Holds six configuration strings and hands them to the onboarding SDK through its config
 * data-source interface. The six-argument constructor sets them once and each getter returns its
 * field unchanged. The no-argument constructor leaves every field null, and nothing in the class
 * sets them later, so such an instance reports null for all six values.
 */
package br.com.dorratro.crefisamais;

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource;

public class UnicoConfigDefault implements AcessoBioConfigDataSource {

    private String projectNumber;
    private String projectId;
    private String mobileSdkAppId;
    private String bundleIdentifier;
    private String hostInfo;
    private String hostKey;

    public UnicoConfigDefault() {
    }

    /**
     * Arguments are stored as given, with no check for null or empty values.
     */
    public UnicoConfigDefault(String projectNumber, String projectId, String mobileSdkAppId, String bundleIdentifier,
                              String hostInfo, String hostKey) {
        this.projectNumber = projectNumber;
        this.projectId = projectId;
        this.mobileSdkAppId = mobileSdkAppId;
        this.bundleIdentifier = bundleIdentifier;
        this.hostInfo = hostInfo;
        this.hostKey = hostKey;
    }

    @Override
    public String getProjectNumber() {
        return projectNumber;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public String getMobileSdkAppId() {
        return mobileSdkAppId;
    }

    @Override
    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    @Override
    public String getHostInfo() {
        return hostInfo;
    }

    @Override
    public String getHostKey() {
        return hostKey;
    }
}
