/*
 * Specializes BiCallback with AttributeData first and Boolean second type arguments.
 */
package io.unico.sdk.capture;

public interface AttributeCallback extends BiCallback<AttributeData, Boolean> {
}
