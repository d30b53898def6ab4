package com.privora.acessobio_android.exceptions;

/** A capture screen's request that cannot be served (no extras, an unknown document type). */
public class UnicoCheckException extends RuntimeException {
    public UnicoCheckException(String message) {
        super(message);
    }
}
