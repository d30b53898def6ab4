/*
 * Capture callback contract with nested Reporter and Listener interfaces. Methods that take a
 * Continuation are Kotlin suspend functions seen from Java: they return either the result or the
 * coroutine suspension marker and later resume the continuation. The remaining methods are
 * synchronous checks that return a primitive boolean, a String or a boxed Boolean, plus reset.
 */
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


    boolean isValid(isInputMethodTarget checks);

    boolean isReady();

    boolean apply(setFeatureDrawableResource summary);

    boolean matches(getPackedPositionChild error);

    boolean isEnabled();

    boolean accept(getFreezesText validation);

    String getLabel();

    Boolean convert(setProgressTintMode progress);

    Boolean lookup(String key);

    Boolean evaluate(createAccessibilityNodeInfo result);

    void reset();

    boolean isReady(onVisibilityAggregated storage);

    String build(setOnHoverListener type, String label, boolean enabled, setDownloadListener quality);
}
