/*
 * Use case turning a String into a list of maps with String keys.
 */
package io.unico.sdk.capture;

import java.util.List;
import java.util.Map;

public interface EntryListUseCase extends UseCase<String, List<? extends Map<String, ? extends Object>>> {
}
