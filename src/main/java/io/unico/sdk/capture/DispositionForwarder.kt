/*
 * Passes each disposition it handles straight to the injected sink.
 */
package io.unico.sdk.capture

class DispositionForwarder(
    private val sink: DispositionSink
) : DispositionHandler {

    override fun handle(disposition: Disposition) {
        sink.accept(disposition)
    }

}
