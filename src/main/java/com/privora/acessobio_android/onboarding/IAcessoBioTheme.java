/*
 * Color set for the capture screens. Every getter returns Object, so the concrete color form is
 * left to the implementer and its consumer. Every color except the progress bar must be
 * implemented; the progress bar color defaults to null.
 */
package com.privora.acessobio_android.onboarding;

public interface IAcessoBioTheme {
    Object getColorSilhouetteNeutral();

    Object getColorSilhouetteSuccess();

    Object getColorSilhouetteError();

    Object getColorBackground();

    Object getColorBackgroundPopupError();

    Object getColorTextPopupError();

    Object getColorBackgroundButtonPopupError();

    Object getColorTextButtonPopupError();

    Object getColorBoxMessage();

    Object getColorTextMessage();

    Object getColorBackgroundBottomDocument();

    Object getColorTextBottomDocument();

    Object getColorBackgroundTakePictureButton();

    Object getColorIconTakePictureButton();

    default Object getColorProgressBar() {
        return null;
    }
}
