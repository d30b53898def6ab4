/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

public class MASResponseBody<T> {
    private final T content;

    MASResponseBody(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
