/*
 * Implements the onboarding theme interface with every one of its fourteen color getters returning
 * null, so no background, silhouette, popup, button, document-bottom or message color is supplied.
 * The Object return type carries no color format, and whatever the consumer does with a null value
 * decides the final look. The class has no fields, so one instance behaves exactly like any other
 * and can be shared freely.
 */
package io.unico.sdk.capture;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

public final class NullAcessoBioTheme implements IAcessoBioTheme {
    @Override
    public Object getColorBackground() {
        return null;
    }

    @Override
    public Object getColorSilhouetteNeutral() {
        return null;
    }

    @Override
    public Object getColorSilhouetteSuccess() {
        return null;
    }

    @Override
    public Object getColorSilhouetteError() {
        return null;
    }

    @Override
    public Object getColorBackgroundPopupError() {
        return null;
    }

    @Override
    public Object getColorTextPopupError() {
        return null;
    }

    @Override
    public Object getColorBackgroundButtonPopupError() {
        return null;
    }

    @Override
    public Object getColorTextButtonPopupError() {
        return null;
    }

    @Override
    public Object getColorBackgroundTakePictureButton() {
        return null;
    }

    @Override
    public Object getColorIconTakePictureButton() {
        return null;
    }

    @Override
    public Object getColorBackgroundBottomDocument() {
        return null;
    }

    @Override
    public Object getColorTextBottomDocument() {
        return null;
    }

    @Override
    public Object getColorBoxMessage() {
        return null;
    }

    @Override
    public Object getColorTextMessage() {
        return null;
    }
}
