/*
 * Flattens either a JSON config's nested project, client and host sections or a flat data source
 * into the same six positional config arguments, in identical order.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource
import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import com.privora.acessobio_android.onboarding.models.AcessoBioConfigJson

/**
 * Builds an [AcessoBioConfig] from either an [AcessoBioConfigJson] or an [AcessoBioConfigDataSource],
 * using empty strings for missing values.
 */
object AcessoBioConfigMapper {

    /**
     * A null section empties every field beneath it; a missing hostInfo gives empty host info and
     * host key.
     */
    @JvmStatic
    fun fromJson(json: AcessoBioConfigJson): AcessoBioConfig = AcessoBioConfig(
        json.projectInfo?.projectNumber ?: "",
        json.projectInfo?.projectId ?: "",
        json.clientInfo?.mobilesdkAppId ?: "",
        json.clientInfo?.androidClientInfo?.packageName ?: "",
        json.hostInfo?.hostInfo ?: "",
        json.hostInfo?.hostKey ?: "",
    )

    /**
     * Bundle identifier and host key pass through without the empty-string fallback the other four
     * fields get.
     */
    @JvmStatic
    fun fromDataSource(source: AcessoBioConfigDataSource): AcessoBioConfig = AcessoBioConfig(
        source.projectNumber ?: "",
        source.projectId ?: "",
        source.mobileSdkAppId ?: "",
        source.bundleIdentifier,
        source.hostInfo ?: "",
        source.hostKey,
    )
}
