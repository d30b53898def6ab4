package com.privora.acessobio_android.onboarding.models

/** The app's capture configuration, read from its JSON file or from an AcessoBioConfigDataSource. */
data class AcessoBioConfig(
    val projectNumber: String,
    val projectId: String,
    val mobileSdkAppId: String,
    val bundleIdentifier: String,
    val hostInfo: String,
    val hostKey: String,
)
