package io.unico.sdk.capture;

public interface FeatureFlag {
    /** The token request's newer endpoint; off, so the request keeps the legacy endpoint and body. */
    FeatureFlag TOKEN_ENDPOINT = () -> false;

    boolean isEnabled();
}
