/*
 * Fetches a Decoder from ServiceLocator on each call; a null lookup throws NullPointerException.
 */
package io.unico.sdk.capture

internal object DecoderLookup : () -> Decoder {
    override fun invoke(): Decoder =
        ServiceLocator.locateService<Decoder>()!!
}
