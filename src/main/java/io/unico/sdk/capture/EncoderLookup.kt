/*
 * Fetches an Encoder from ServiceLocator on each call; a null lookup throws NullPointerException.
 */
package io.unico.sdk.capture

internal object EncoderLookup : () -> Encoder {
    override fun invoke(): Encoder =
        ServiceLocator.locateService<Encoder>()!!
}
