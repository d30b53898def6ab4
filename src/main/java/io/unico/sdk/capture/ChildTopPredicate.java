/*
 * A Mapper from ChildTop to Boolean, usable as a yes-or-no test.
 */
package io.unico.sdk.capture;

public interface ChildTopPredicate extends Mapper<ChildTop, Boolean> {
}
