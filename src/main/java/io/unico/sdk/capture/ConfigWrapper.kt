/*
 * Forwards each URL-and-path transformation to the StringTransformer given at construction and
 * adds no logic of its own.
 */
package io.unico.sdk.capture

class ConfigWrapper {
    private val delegate: StringTransformer

    constructor(delegate: StringTransformer) {
        this.delegate = delegate
    }

    fun transform(url: String, path: String): String {
        return delegate.transform(url, path)
    }
}
