package io.unico.liveness.sdk.core.model

/**
 * Tags of OzMedia objects.
 * @property value - raw string value of media tag.
 */
enum class OzMediaTag(val value: String) {
    /**
     * Video selfie, where user turned head to the left side.
     */
    VideoSelfieLeft("video_selfie_left"),

    /**
     * Video selfie, where user turned head to the right side.
     */
    VideoSelfieRight("video_selfie_right"),

    /**
     * Video selfie, where user bent head down.
     */
    VideoSelfieDown("video_selfie_down"),

    /**
     * Video selfie, where user bent head up.
     */
    VideoSelfieHigh("video_selfie_high"),

    /**
     * Video selfie, where user was zoomed in.
     */
    VideoSelfieZoomIn("video_selfie_zoom_in"),

    /**
     * Video selfie, where user was zoomed out.
     */
    VideoSelfieZoomOut("video_selfie_zoom_out"),

    /**
     * Video selfie, where user smiled or made some emotions.
     */
    VideoSelfieSmile("video_selfie_smile"),

    /**
     * Video selfie, where user opened/closed eyes.
     */
    VideoSelfieEyes("video_selfie_eyes"),

    /**
     * Video selfie, where user scanned video frame.
     */
    VideoSelfieScan("video_selfie_scan"),

    /**
     * Video selfie with single shot in most convenient position
     */
    VideoSelfieOneShot("video_selfie_oneshot"),

    /**
     * Photo selfie.
     */
    PhotoSelfie("photo_selfie"),

    /**
     * Document photo of a front part.
     */
    PhotoIdFront("photo_id_front"),

    /**
     * Document photo of a back part.
     */
    PhotoIdBack("photo_id_back"),

    /**
     * Portrait photo from a document.
     */
    PhotoIdPortrait("photo_id_portrait"),

    /**
     * Empty video selfie, where user just standing in a front of the screen without any moving
     */
    Blank("video_selfie_blank");
}
