package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptureLauncher private constructor(
  private val ioDispatcher: CoroutineDispatcher,
  private val mainDispatcher: CoroutineDispatcher,
) {

  constructor() : this(Dispatchers.IO, Dispatchers.Main)

  // Builds the result off the main thread, then hands it to the listener on the main dispatcher.
  fun execute(
    params: Map<String, Any>,
    bear: String,
    captureConfigData: CaptureConfigData?,
    toolsInstance: UnicoCheckLoaderloadSdkInjections17,
    result: CaptureResultListener
  ) {
    CoroutineScope(ioDispatcher).launch {
      val initSdk = buildResult(
        params,
        bear,
        captureConfigData,
        toolsInstance
      )

      withContext(mainDispatcher) {
        result.invoke(initSdk)
      }
    }
  }


  companion object {

    private fun buildResult(
      params: Map<String, Any>,
      bear: String,
      captureConfigData: CaptureConfigData?,
      toolsInstance: UnicoCheckLoaderloadSdkInjections17
    ): String {
      return if (captureConfigData != null) {
        ConfigPayloadBuilder.build(
          params,
          captureConfigData
        )
      } else {
        LoaderPayloadBuilder.build(
          params,
          bear,
          toolsInstance
        )
      }
    }
  }

}
