/*
 * Adapts PresenterHandler to Transformer: each input is cast to Presenter and handed to the
 * handler.
 */
package io.unico.sdk.capture

class PresenterTransformer(private val target: PresenterHandler) : Transformer<Any?, Any?> {
    override fun apply(o: Any?): Any? {
        return transformPresenter(o as Presenter)
    }

    private fun transformPresenter(presenter: Presenter): Any? = target.handle(presenter)
}
