/*
 * Narrows Transformer to map a TransformInput to a Boolean, adding no members.
 */
package io.unico.sdk.capture;

public
interface BooleanTransformer
        extends
Transformer<TransformInput, Boolean> {
}
