/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import org.json.JSONObject;

public class MASRequestBody {
    final String contentType;
    final byte[] content;

    private MASRequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static MASRequestBody jsonBody(JSONObject json) {
        return new MASRequestBody("application/json", json.toString().getBytes());
    }

    static MASRequestBody formBody(String form) {
        return new MASRequestBody("application/x-www-form-urlencoded", form.getBytes());
    }
}
