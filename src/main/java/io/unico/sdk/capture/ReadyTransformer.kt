package io.unico.sdk.capture

class ReadyTransformer(private val provider: ReadyProvider) : Transformer {
    override fun transform(value: Any?): Any? {
        return resolve(value as Void?)
    }

    private fun resolve(value: Void?): Boolean {
        return provider.isReady()
    }
}
