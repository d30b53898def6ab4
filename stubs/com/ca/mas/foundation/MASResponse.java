/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import java.util.List;
import java.util.Map;

public class MASResponse<T> {
    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final MASResponseBody<T> body;

    MASResponse(int code, String message, Map<String, List<String>> headers, T content) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = new MASResponseBody<>(content);
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public MASResponseBody<T> getBody() {
        return body;
    }
}
