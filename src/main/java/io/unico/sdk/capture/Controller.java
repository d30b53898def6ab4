/*
 * Declares the contract of a controller object: lifecycle calls, state queries returning boxed
 * Booleans that may therefore be null, string formatting and validation, indexed string storage,
 * timing through single delays and periodic schedules, and hooks that take listeners, providers,
 * handlers and styles. The interface itself fixes no order in which these calls must be made.
 */
package io.unico.sdk.capture;

public interface Controller {
    void reset();

    void start(ActionModeListener listener);

    Boolean isReady();

    String format(boolean enabled, String text, boolean flag, DownloadCallback listener);

    void apply(LayoutChangeHandler attrs);

    boolean accepts(ChildStateEvent event);

    void flush();

    void open();

    void open(int requestCode);

    boolean validate(String onClick, String nameResId);

    void clear();

    void close();

    Boolean matches(ChildVisibility childOrHidden, String first);

    void put(int index, String value);

    String name();

    Boolean isEnabled();

    void delay(long delayMs);

    void schedule(long delay, long period, long duration);

    void attach(NodeInfoProvider provider);

    void update(Boolean enable, ProgressStyles styles);
}
