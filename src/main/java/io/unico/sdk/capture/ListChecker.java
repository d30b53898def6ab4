/*
 * Transformer from a list of strings to a Boolean.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface ListChecker extends Transformer<List<? extends String>, Boolean> {
}
