/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.core.oauth;

import com.ca.mas.foundation.MASResponse;

/** The token or userinfo endpoint refused a sign-in. */
public class OAuthServerException extends Exception {
    private final MASResponse<?> response;

    public OAuthServerException(MASResponse<?> response) {
        super(response.getResponseMessage());
        this.response = response;
    }

    public MASResponse<?> getResponse() {
        return response;
    }
}
