/*
 * Adapts one injected setNextFocusRightId source to the saveWebArchive interface. The
 * non-suspending dispatchDisplayHint wraps the source's object through setFocusable, while setX
 * copies six of its values into a new startViewTransition.
 */
package io.unico.sdk.capture

class setMenu(
    private val dispatchDisplayHint: setNextFocusRightId
) : saveWebArchive {
    override fun dispatchDisplayHint(): getChildTop = setFocusable.dispatchDisplayHint(dispatchDisplayHint.iAcessoBioSelfie())

    override suspend fun setX(): startViewTransition {
        // Fetched once, so all six values come from the same object.
        val refreshAuthUseCase = dispatchDisplayHint.iAcessoBioSelfie()
        val drawableState = refreshAuthUseCase.getDrawableState()
        val x = refreshAuthUseCase.setX()
        val acessoBioSelfie = refreshAuthUseCase.iAcessoBioSelfie()
        val deviceId = startViewTransition.setX(
            arrayOf<Any?>(refreshAuthUseCase),
            369176327,
            -369176327,
            System.identityHashCode(refreshAuthUseCase)
        ) as String?
        val displayHint = refreshAuthUseCase.dispatchDisplayHint()
        val y = refreshAuthUseCase.setY()
        // The constructor order differs from the read order, so keep both sides aligned when
        // adding fields.
        return startViewTransition(y, displayHint, x, drawableState, acessoBioSelfie, deviceId)
    }
}
