package io.unico.sdk.capture;

public interface CaptureCallbacks {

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

    /**
     * Overloads the no-argument isReady; callers choose the variant by passing
     * onVisibilityAggregated or not.
     */
    boolean isReady(onVisibilityAggregated storage);

    String build(setOnHoverListener type, String label, boolean enabled, setDownloadListener quality);
}
