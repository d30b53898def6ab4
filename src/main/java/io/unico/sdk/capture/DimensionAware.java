/*
 * Declares a marker type that adds no members to BaseContract.
 */
package io.unico.sdk.capture;

public interface DimensionAware extends BaseContract {
}
