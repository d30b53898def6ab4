/*
 * Specializes ResultHandler to StringDecoder and Kotlin Unit type arguments, adding no members.
 */
package io.unico.sdk.capture;

import kotlin.Unit;

public interface DecodeHandler extends ResultHandler<StringDecoder, Unit> { }
