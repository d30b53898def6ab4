package io.unico.sdk.capture;

/**
 * Interface para classes acessarem um loaderSdk.
 */
public interface LoaderAccessor {

    UnicoCheckLoaderloadSdkInjections12 getLoader();

    void setLoader(UnicoCheckLoaderloadSdkInjections12 loaderSdk);
}
