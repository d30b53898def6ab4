/* Stand-in for the FaceTec SDK (served by no registry): only the members this project calls. */
package com.facetec.sdk;

/** The look of a session's screens: colours, images and what they show. */
public class FaceTecCustomization {
    public final OverlayCustomization overlayCustomization = new OverlayCustomization();
    public final ResultScreenCustomization resultScreenCustomization = new ResultScreenCustomization();
    public final FaceTecCancelButtonCustomization cancelButtonCustomization = new FaceTecCancelButtonCustomization();
    public final FaceTecVocalGuidanceCustomization vocalGuidanceCustomization = new FaceTecVocalGuidanceCustomization();
    public final FrameCustomization frameCustomization = new FrameCustomization();
    public final OvalCustomization ovalCustomization = new OvalCustomization();
    public final GuidanceCustomization guidanceCustomization = new GuidanceCustomization();
    public final FeedbackCustomization feedbackCustomization = new FeedbackCustomization();

    public static class OverlayCustomization {
        public int brandingImage;
        public boolean showBrandingImage;
        public int backgroundColor;
    }

    public static class ResultScreenCustomization {
        public boolean showUploadProgressBar;
        public int backgroundColors;
        public int resultAnimationForegroundColor;
        public int foregroundColor;
        public int activityIndicatorColor;
    }

    public static class FrameCustomization {
        public int borderWidth;
        public int backgroundColor;
        public int borderColor;
    }

    public static class OvalCustomization {
        public int strokeColor;
        public int progressColor1;
        public int progressColor2;
    }

    public static class GuidanceCustomization {
        public int backgroundColors;
        public int foregroundColor;
        public int retryScreenHeaderTextColor;
        public int retryScreenSubtextTextColor;
        public int readyScreenHeaderTextColor;
        public int readyScreenSubtextTextColor;
        public int retryScreenImageBorderColor;
        public int buttonBorderColor;
        public int buttonBackgroundNormalColor;
        public int buttonBackgroundHighlightColor;
        public int buttonBackgroundDisabledColor;
        public int buttonTextNormalColor;
        public int buttonTextHighlightColor;
        public int buttonTextDisabledColor;
    }

    public static class FeedbackCustomization {
        public int textColor;
        public int backgroundColors;
    }
}
