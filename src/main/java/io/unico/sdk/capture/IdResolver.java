/*
 * Resolves a string id to a boxed Integer, so implementations may return null.
 */
package io.unico.sdk.capture;

public interface IdResolver {

    Integer resolve(String id);
}
