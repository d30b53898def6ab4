/*
 * Supplies the onboarding SDK's theme colors as color resource IDs from the app's R.color, boxed
 * as Object because the interface returns Object. Every method returns a constant, so the theme is
 * fixed and has no state. Four colors are used: colorWhite for the background and camera icon,
 * secondaryLabel for boxes, buttons and the neutral and success silhouettes, darkLabel for text,
 * and errorTitle only for the error silhouette.
 */
package br.com.dorratro.crefisamais;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

public class UnicoTheme implements IAcessoBioTheme {

    @Override
    public Object getColorBackground() {
        // The int resource ID is autoboxed to Integer; it is an ID, not a resolved color value.
        return R.color.colorWhite;
    }

    @Override
    public Object getColorBoxMessage() {
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorTextMessage() {
        return R.color.darkLabel;
    }

    @Override
    public Object getColorBackgroundPopupError() {
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorTextPopupError() {
        return R.color.darkLabel;
    }

    @Override
    public Object getColorBackgroundButtonPopupError() {
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorTextButtonPopupError() {
        return R.color.darkLabel;
    }

    @Override
    public Object getColorBackgroundTakePictureButton() {
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorIconTakePictureButton() {
        return R.color.colorWhite;
    }

    @Override
    public Object getColorBackgroundBottomDocument() {
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorTextBottomDocument() {
        return R.color.darkLabel;
    }

    @Override
    public Object getColorSilhouetteSuccess() {
        // Success uses the same color as neutral, so only the error silhouette looks different.
        return R.color.secondaryLabel;
    }

    @Override
    public Object getColorSilhouetteError() {
        return R.color.errorTitle;
    }

    @Override
    public Object getColorSilhouetteNeutral() {
        return R.color.secondaryLabel;
    }
}
