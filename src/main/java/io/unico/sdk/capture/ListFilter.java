/*
 * Transformer from a list of document types to a Boolean, adding no members.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.types.DocumentType;

import java.util.List;

public interface ListFilter extends Transformer<List<? extends DocumentType>, Boolean> {
}
