package io.unico.sdk.capture

class RequestUseCase(private val repository: RequestRepository) {

    suspend fun execute(
        accessKey: String,
        deviceKey: String,
    ): RequestResult<RequestResponse> {
        return repository.request(accessKey, deviceKey)
    }
}
