/*
 * Fetches an asset with mask settings from the data source and passes the view either the fetched
 * value or the error.
 */
package io.unico.sdk.capture

class CapturePresenter(
    private val source: CaptureDataSource,
    private val sink: CaptureContract.View
) : CaptureContract.Presenter {
    // Forwards the data source's outcome to the view.
    override suspend fun load(assetName: String, maskText: String, maskColor: String) {
        // Any result other than Success is cast to Failure before its error is read.
        when (val result = source.fetch(assetName, maskText, maskColor)) {
            is CaptureResult.Success -> sink.onSuccess(result.value)
            else -> sink.onError((result as CaptureResult.Failure).error)
        }
    }
}
