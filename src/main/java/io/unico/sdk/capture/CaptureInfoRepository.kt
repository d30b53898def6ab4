/*
 * Assembles a CaptureInfo from the details, status, label and text sources, records it with the
 * event tracker, and returns it. A separate call returns the loaded value unchanged. The
 * constructor runs the initialization use case, and that call returns before any getInfo call can
 * be made.
 */
package io.unico.sdk.capture

import kotlinx.coroutines.coroutineScope

class CaptureInfoRepository(
    private val infoMapper: InfoMapper,
    private val captureSettings: CaptureSettings,
    private val statusMapper: StatusMapper,
    private val detailsUseCase: DetailsUseCase,
    private val sdkInjections: SdkInjections,
    private val textureView: AutoFitTextureView,
    private val labelSource: LabelSource,
    private val statusUseCase: StatusUseCase,
    private val textUseCase: TextUseCase,
    private val retryColorsAccessor: RetryColorsAccessor,
    private val drawCallback: DrawCallback,
    private val eventTracker: EventTracker,
    private val valueSource: LoadedValue,
    initUseCase: InitUseCase
) : CaptureInfoSource {
    init {
        // The initialization use case runs once, as soon as the repository is created.
        initUseCase.execute()
    }

    private fun loadText(): String {
        return textUseCase.execute()
    }

    override suspend fun getInfo(): CaptureInfo {
        // The four parts are fetched one after another on the caller's coroutine, and each result
        // becomes one CaptureInfo field.
        val details = InfoMapper.toDetails(detailsUseCase.execute())
        val status = StatusMapper.toStatus(statusUseCase.execute())
        val label = loadLabel()
        val text = loadText()
        val captureInfo = CaptureInfo(status, details, label, text)
        // The tracked event holds the same instance that is returned.
        eventTracker.track(CaptureInfoEvent(captureInfo))
        return captureInfo
    }

    private suspend fun loadLabel(): String {
        // coroutineScope returns the label only after any child coroutines started in the block
        // finish, and it rethrows a failure from the block to getInfo.
        return coroutineScope {
            labelSource.getLabel()
        }
    }

    override suspend fun loadValue(): String {
        return valueSource.getValue()
    }
}
