package io.unico.sdk.capture

internal class SdkCheckRepository(
    private val gateway: Gateway,
    private val loader: UnicoCheckLoader,
    private val dispatcher: SeedDispatcher
) : CheckDataSource {

    override suspend fun check(request: CheckRequest): CheckResult<Boolean> {
        return try {
            loader.setData(
                ((dispatcher.dispatch(request.text()) as CheckResult.Success<*>).value as DispatchResult).data
            )

            val text = request.text()
            if (text != null) {
                loader.setText(text)
            }

            when (val result = gateway.fetch(request.url(), loader as CheckLoaderImpl, CheckValue::class.java)) {
                is CheckError -> CheckResult.Failure(result)
                else -> CheckResult.Success((result as CheckValue).flag())
            }
        } catch (e: CheckError) {
            CheckResult.Failure(e)
        }
    }
}
