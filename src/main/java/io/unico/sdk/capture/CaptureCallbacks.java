package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CaptureCallbacks {

    interface Reporter {
        Object report(String first, String second, String third, Continuation<? super Unit> continuation);
    }

    interface Listener {
        void onButtonStyle(ButtonStyle buttonStyle);

        void onAttach(AttachInfo attachInfo);

        Object submit(String first, String second, ActionPayload payload, Continuation<? super Unit> continuation);
    }
}
