/*
 * Starts a capture for a CaptureFlow owner: it decrypts the host key and sets host info, reports
 * an error if the key is missing or fails validation, and otherwise caches the key, starts session
 * tracking, observes the session in the given scope and starts capture.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CaptureFlowLambda(private val config: AcessoBioConfig, private val owner: CaptureFlow) {

  suspend fun invoke(scope: CoroutineScope) {
    val hostKey = config.getDecryptedHostKey(CaptureFlow.getEncryptedHostKey(owner))
    val hostInfo = CaptureFlow.resolveHostInfo(owner, config.hostInfo)
    // Host info is set before the key check, so it is stored even when the flow stops with an
    // error.
    CaptureFlow.setHostInfo(owner, hostInfo)
    // Without a usable host key the capture cannot start
    if (hostKey == null) {
      with(CaptureFlow.getErrorListener(owner)) {
        onError(CaptureError.MISSING_HOST_KEY)
      }
      return
    }
    val result = CaptureFlow.getHostKeyRepository(owner).validate(hostKey)
    when (result) {
      is ValidationResult.Failure -> {
        with(CaptureFlow.getErrorListener(owner)) {
          val code = result.error.code
          // A failure without a code is reported as UNKNOWN.
          onError(CaptureError.fromCode(code ?: CaptureError.UNKNOWN.code))
        }
      }

      else -> {
        CaptureFlow.getHostKeyCache(owner).store(hostKey)
        CaptureFlow.getSessionTracker(owner).start()
        // Observation runs in its own coroutine in the caller's scope, so startCapture is called
        // without waiting for it.
        scope.launch {
          CaptureFlow.observeSession(owner)
        }
        CaptureFlow.startCapture(owner, hostInfo, hostKey)
      }
    }
  }
}
