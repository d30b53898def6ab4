/*
 * Implements stopManagingCursor by handing each image string to setY.iAcessoBioSelfie.
 */
package io.unico.sdk.capture

public class redrawPreview(private val setY: setProgressBarVisibility) :
    stopManagingCursor {
    override suspend fun getDrawableState(imageToValidate: String) {
        setY.iAcessoBioSelfie(imageToValidate)
    }
}
