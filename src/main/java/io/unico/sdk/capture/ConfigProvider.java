/*
 * ValueProvider specialised to supply a CaptureConfig.
 */
package io.unico.sdk.capture;

public interface ConfigProvider extends ValueProvider<CaptureConfig> {
}
