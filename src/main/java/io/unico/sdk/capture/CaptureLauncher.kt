/*
 * Starts capture flows and builds request strings. launch wraps the caller's listener and callback
 * in a CaptureTask and queues it on the shared TaskRunner, which it returns. execute computes a
 * string on the IO dispatcher, choosing between DefaultRequestBuilder and ExpiringClaimsSigner,
 * then delivers it to the listener on the main dispatcher.
 */
package io.unico.sdk.capture

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface CaptureLauncher {
    fun startDocumentCapture(
        callback: CaptureCallback,
        documentCropCallback: DocumentCropCallback,
    )

    fun startSelfieCapture(
        selfieCallback: CaptureCallback,
        faceCaptureCallback: FaceCaptureCallback,
        onNFCClick: () -> Unit,
    )

    fun setEnabled(value: Boolean,
    )

    companion object {
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

        @JvmStatic
        fun launch(
            context: Context,
            scanListener: ScanListener,
            callback: CaptureCallback,
        ): TaskRunner {
            // The third CaptureTask argument is always null here. Every call queues onto the same
            // shared runner, so each call returns the same object.
            val task = CaptureTask(context, scanListener, null, callback)
            TaskRunner.shared.execute(task)
            return TaskRunner.shared
        }

        // Builds the result off the main thread, then hands it to the listener on the main dispatcher.
        fun execute(
            params: Map<String, Any>,
            bear: String,
            captureConfigData: RequestOptions?,
            toolsInstance: UnicoCheckLoaderloadSdkInjections17,
            result: CaptureResultListener
        ) {
            // Each call creates a fresh scope and does not return its Job, so the caller cannot
            // await or cancel the work.
            CoroutineScope(ioDispatcher).launch {
                val initSdk = buildResult(
                    params,
                    bear,
                    captureConfigData,
                    toolsInstance
                )

                // The string is built on the IO dispatcher, but the listener only runs after the
                // switch to the main dispatcher.
                withContext(mainDispatcher) {
                    result.invoke(initSdk)
                }
            }
        }

        // When captureConfigData is non-null it decides the path, and bear and toolsInstance are
        // not used. When it is null, params go through signWithExpiration with bear and
        // toolsInstance.
        private fun buildResult(
            params: Map<String, Any>,
            bear: String,
            captureConfigData: RequestOptions?,
            toolsInstance: UnicoCheckLoaderloadSdkInjections17
        ): String {
            return if (captureConfigData != null) {
                DefaultRequestBuilder.buildRequest(
                    params.toMutableMap(),
                    captureConfigData
                )
            } else {
                ExpiringClaimsSigner.signWithExpiration(
                    params.toMutableMap(),
                    bear,
                    toolsInstance
                )
            }
        }
    }
}
