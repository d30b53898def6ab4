/*
 * Runs a check by dispatching the request text, passing the dispatch data and text to the loader,
 * then fetching a CheckValue through the gateway and returning its flag. A dispatch failure, a
 * CheckError returned by fetch or a thrown CheckError each come back as a Failure.
 */
package io.unico.sdk.capture

internal class SdkCheckRepository(
    private val gateway: Gateway,
    private val loader: UnicoCheckLoader,
    private val dispatcher: SeedDispatcher
) : CheckSource {

    override suspend fun check(request: CheckRequest): SdkResult<Boolean> {
        return try {
            val dispatched = dispatcher.dispatch(request.text())
            if (dispatched is SdkResult.Failure) return dispatched
            loader.setData(
                ((dispatched as SdkResult.Success<*>).value as DispatchResult).data
            )

            val text = request.text()
            if (text != null) {
                loader.setText(text)
            }

            // Fetch can return its error as a value instead of throwing it.
            when (val result = gateway.fetch(request.url(), loader as CheckLoaderImpl, CheckValue::class.java)) {
                is CheckError -> SdkResult.Failure(result)
                else -> SdkResult.Success((result as CheckValue).flag())
            }
        } catch (e: CheckError) {
            SdkResult.Failure(e)
        }
    }
}
