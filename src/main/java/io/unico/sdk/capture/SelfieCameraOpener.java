package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SelfieCameraOpener {
    Object open(CaptureRequest request, Continuation<? super Response<UnicoCheckCameraOpenerSelfie>> continuation);
}
