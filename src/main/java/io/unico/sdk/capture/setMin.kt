/*
 * Turns an optional setOnGroupCollapseListener into up to two reports sent through
 * setTextKeepState.packedChild. The input's setY() and setX() results each go to the private setX
 * overload that matches their type. Each overload builds an ordered map of named fields, wraps it
 * in getPackedPositionChild under its own event key and sends it. When the constructor flag
 * getDrawableState is true, each sent report is followed by an onHover call carrying the stored
 * iAcessoBioSelfie string. The parts are independent, so one can be null while the other is still
 * sent.
 */
package io.unico.sdk.capture

class setMin(
    private val dispatchDisplayHint: setTextKeepState,
    private val getDrawableState: Boolean,
    private val iAcessoBioSelfie: String,
) : openOrCreateDatabase {
    /**
     * Always returns true, even for a null input; in that case both overloads get null and send
     * nothing.
     */
    override fun setX(input: setOnGroupCollapseListener?): Boolean {
        setX(input?.setY())
        setX(input?.setX())
        return true
    }

    /**
     * Gives back whatever freezesText returns for a getFreezesText value built only from shared
     * constants; no instance state is read.
     */
    override fun dispatchDisplayHint(): Boolean? {
        return setTextKeepState.freezesText(
            getFreezesText(smoothScrollToPosition.layoutChildLeft.iAcessoBioSelfie(),
                isChildOrHidden.iAcessoBioSelfie, start.dispatchDisplayHint)
        )
    }

    /**
     * A null visible skips both the report and the follow-up onHover call.
     */
    private fun setX(visible: setVisible?) {
        // Builds eleven entries. Nine values go through checkPermission.getDrawableState and the
        // last two through checkPermission.iAcessoBioSelfie. Two of the values come from
        // setVisible.dispatch cast to Boolean? rather than from accessor methods. mapOf keeps
        // insertion order, and if two key expressions yield equal keys, the later entry wins.
        visible?.let { callback ->
            setTextKeepState.packedChild(
                getPackedPositionChild(
                    smoothScrollToPosition.shouldUpRecreateTask.iAcessoBioSelfie(),
                    mapOf(
                        smoothScrollToPosition.setViewTranslationCallback.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.firstValue()
                        ),
                        smoothScrollToPosition.setMaxEms.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.secondValue()
                        ),
                        smoothScrollToPosition.setChildrenDrawingCacheEnabled.iAcessoBioSelfie() to checkPermission.getDrawableState(
                                setVisible.dispatch(arrayOf<Any?>(callback), -544685169, 544685170, System.identityHashCode(callback)) as Boolean?
                        ),
                        smoothScrollToPosition.setY.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.thirdValue()
                        ),
                        smoothScrollToPosition.iAcessoBioSelfie.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.fourthValue()
                        ),
                        smoothScrollToPosition.setLayoutDirection.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.fifthValue()
                        ),
                        smoothScrollToPosition.setX.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.sixthValue()
                        ),
                        smoothScrollToPosition.dispatchDisplayHint.iAcessoBioSelfie() to checkPermission.getDrawableState(
                            callback.seventhValue()
                        ),
                        smoothScrollToPosition.setZ.iAcessoBioSelfie() to checkPermission.getDrawableState(
                                setVisible.dispatch(arrayOf<Any?>(callback), 991643043, -991643043, System.identityHashCode(callback)) as Boolean?
                        ),
                        smoothScrollToPosition.getDrawableState.iAcessoBioSelfie() to checkPermission.iAcessoBioSelfie(
                            callback.tenthValue()
                        ),
                        smoothScrollToPosition.getObbDir.iAcessoBioSelfie() to checkPermission.iAcessoBioSelfie(
                            callback.eleventhValue()
                        ),
                    )
                )
            )
            // Runs only after the report is sent, so onHover never comes before it.
            if (getDrawableState) {
                dispatchDisplayHint.onHover(
                    setOnHoverListener.setX,
                    iAcessoBioSelfie,
                )
            }
        }
    }

    /**
     * Same shape as the overload above: nothing happens for null, and a non-null response is sent
     * as one six-entry report.
     */
    private fun setX(response: buildDrawingCache?) {
        // The first value is a String? from buildDrawingCache.dispatchDisplayHint. The last two
        // are read from the nested object that responseBody.dispatchDisplayHint() returns, which
        // this code calls twice.
        response?.let { responseBody ->
            setTextKeepState.packedChild(
                getPackedPositionChild(
                    smoothScrollToPosition.printStackTrace.iAcessoBioSelfie(),
                    mapOf(
                        smoothScrollToPosition.getDrawableState.iAcessoBioSelfie() to buildDrawingCache.dispatchDisplayHint(
                            arrayOf<Any?>(responseBody), 1823812498, -1823812498, System.identityHashCode(responseBody)
                        ) as String?,
                        smoothScrollToPosition.getObbDir.iAcessoBioSelfie() to responseBody.iAcessoBioSelfie(),
                        smoothScrollToPosition.indexOfChild.iAcessoBioSelfie() to responseBody.setX(),
                        smoothScrollToPosition.deleteDatabase.iAcessoBioSelfie() to responseBody.setY(),
                        smoothScrollToPosition.getNestedScrollAxes.iAcessoBioSelfie() to responseBody.dispatchDisplayHint()
                            .dispatchDisplayHint(),
                        smoothScrollToPosition.PreviewView.iAcessoBioSelfie() to responseBody.dispatchDisplayHint()
                            .iAcessoBioSelfie(),
                    )
                )
            )
            // Same condition and arguments as the onHover call in the other overload, so both
            // report kinds trigger the same follow-up.
            if (getDrawableState) {
                dispatchDisplayHint.onHover(
                    setOnHoverListener.setX,
                    iAcessoBioSelfie,
                )
            }
        }
    }
}
