/*
 * Specializes Operation to map a list of ResultEntry values to a Boolean.
 */
package io.unico.sdk.capture;

import java.util.List;

public interface ListCheckOperation extends Operation<List<? extends ResultEntry>, Boolean> {
}
