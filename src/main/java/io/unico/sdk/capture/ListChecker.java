package io.unico.sdk.capture;

import java.util.List;

public interface ListChecker extends Checker<List<? extends String>, Boolean> {
}
