/*
 * Supplies SentryOptions; the nested default builds a new instance on every call, so changes one
 * caller makes are not seen by the next.
 */
package io.unico.sdk.capture;

import io.sentry.SentryOptions;

public interface OptionsProvider {

    final class DefaultOptionsProvider implements OptionsProvider {
        @Override
        public SentryOptions getOptions() {
            return new SentryOptions();
        }
    }

    SentryOptions getOptions();
}
