/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class MASRequest {
    final Uri uri;
    final String method;
    final MASRequestBody body;
    final Map<String, String> headers;
    final boolean clientCredential;
    final boolean notifyOnCancel;

    private MASRequest(MASRequestBuilder b) {
        uri = b.uri;
        method = b.method;
        body = b.body;
        headers = b.headers;
        clientCredential = b.clientCredential;
        notifyOnCancel = b.notifyOnCancel;
    }

    public static class MASRequestBuilder {
        private final Uri uri;
        private String method = "GET";
        private MASRequestBody body;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean clientCredential;
        private boolean notifyOnCancel;

        public MASRequestBuilder(Uri uri) {
            this.uri = uri;
        }

        private MASRequestBuilder method(String method, MASRequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public MASRequestBuilder get() {
            return method("GET", null);
        }

        public MASRequestBuilder post(MASRequestBody body) {
            return method("POST", body);
        }

        public MASRequestBuilder put(MASRequestBody body) {
            return method("PUT", body);
        }

        public MASRequestBuilder patch(MASRequestBody body) {
            return method("PATCH", body);
        }

        public MASRequestBuilder delete(MASRequestBody body) {
            return method("DELETE", body);
        }

        public MASRequestBuilder clientCredential() {
            clientCredential = true;
            return this;
        }

        public MASRequestBuilder notifyOnCancel() {
            notifyOnCancel = true;
            return this;
        }

        public MASRequestBuilder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public MASRequest build() {
            return new MASRequest(this);
        }
    }
}
