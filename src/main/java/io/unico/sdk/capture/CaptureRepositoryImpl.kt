package io.unico.sdk.capture

import com.google.gson.Gson

/**
 * The [CaptureRepository] that [CaptureRepositoryFactory] and [DrawingCacheLookupA] build over the capture data source.
 * No caller shows how an invitation token and a result become the data source's identifier, API base URL and
 * secret key, so [load] answers a failure that says so instead of fetching.
 */
class CaptureRepositoryImpl(
    private val dataSource: CaptureDataSource,
    private val gson: Gson = Gson()
) : CaptureRepository {
    override suspend fun load(invitationToken: String, result: String): Result<Any?> =
        Result.failure(UnsupportedOperationException(CaptureRepositoryImpl::class.simpleName + ".load"))
}
