package io.unico.sdk.capture;

import java.util.List;

public interface ListFilter extends Transformer<List<? extends DocumentType>, Boolean> {
}
