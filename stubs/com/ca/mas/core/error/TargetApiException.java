/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.core.error;

import com.ca.mas.foundation.MASResponse;

/** The gateway answered a request with an error status. */
public class TargetApiException extends Exception {
    private final MASResponse<?> response;

    public TargetApiException(MASResponse<?> response) {
        super(response.getResponseMessage());
        this.response = response;
    }

    public MASResponse<?> getResponse() {
        return response;
    }
}
