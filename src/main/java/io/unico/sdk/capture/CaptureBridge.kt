/*
 * Thin facade that hands each call straight to one injected collaborator: dispatch goes to the
 * document store, resolve to the value resolver and combine to the transition helper.
 */
package io.unico.sdk.capture

internal class CaptureBridge(
    private val valueResolver: ValueResolver,
    private val documentStore: DocumentStore,
    private val transitionHelper: TransitionHelper,
    private val rotationHelper: RotationHelper,
) {
    fun forwardDispatch(key: String, hint: String) {
        documentStore.dispatch(key, hint)
    }

    fun resolve(bundleId: String): String = valueResolver.resolve(bundleId)

    fun combine(encryptedKey: String, passThrough: String): String = transitionHelper.combine(encryptedKey, passThrough)
}
