package io.unico.sdk.capture

class DefaultCaptureRepository(
    private val remoteSource: CaptureRemoteSource,
    private val responseMapper: CaptureResponseMapper,
) : CaptureRepository {

    override suspend fun fetch(identifier: String, apiBaseUrl: String, secretKey: String): CaptureResult<CaptureModel> =
        when (val userResult = remoteSource.fetch(identifier, apiBaseUrl, secretKey)) {
            is CaptureResult.Success -> {
                val model = CaptureResponseMapper.map(userResult.value())
                if (model != null) {
                    CaptureResult.Success(model)
                } else {
                    CaptureResult.Failure(CaptureError())
                }
            }
            else -> CaptureResult.Failure((userResult as CaptureResult.Failure).error())
        }
}
