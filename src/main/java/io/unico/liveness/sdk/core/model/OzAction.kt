package io.unico.liveness.sdk.core.model

import android.os.Parcelable
import io.unico.liveness.sdk.R
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.customization.Icons
import io.unico.liveness.sdk.podium.entity.AnalysisResult
import kotlinx.parcelize.Parcelize

/**
 * Face tests of the liveness check.
 */
@Parcelize
enum class OzAction(internal val rulesFileName: String): Parcelable {
    /**
     * It is just a first stage of the liveness check, with no user actions to do.
     */
    Blank("rules_blank"),

    /**
     * User should take a photo if there is no liveness actions.
     */
    OneShot("rules_one_shot"),

    /**
     * Determines that head bent down (like looking downward).
     */
    HeadDown("rules_down"),

    /**
     * Determines if eyes are closed/blinking once.
     */
    EyeBlink("rules_eyes"),

    /**
     * Determines that head turned to the left side.
     */
    HeadLeft("rules_left"),

    /**
     * Determines that head turned to the right side.
     */
    HeadRight("rules_right"),

    /**
     * Determines that head bent up (like looking upside).
     */
    HeadUp("rules_up"),

    /**
     * Determines that user scanning frame around with a head (like looking around).
     */
    Scan("rules_scan"),

    /**
     * Determines that user smile in a frame.
     */
    Smile("rules_smile");

    /**
     * Every action maps to a tag. OneShot maps to VideoSelfieOneShot, which fromOzMediaTag does
     * not map back.
     */
    internal val ozMediaTag: OzMediaTag
        get() = when(this) {
            Blank -> OzMediaTag.Blank
            Scan -> OzMediaTag.VideoSelfieScan
            HeadDown -> OzMediaTag.VideoSelfieDown
            EyeBlink -> OzMediaTag.VideoSelfieEyes
            HeadLeft -> OzMediaTag.VideoSelfieLeft
            HeadRight -> OzMediaTag.VideoSelfieRight
            HeadUp -> OzMediaTag.VideoSelfieHigh
            Smile -> OzMediaTag.VideoSelfieSmile
            OneShot -> OzMediaTag.VideoSelfieOneShot
        }

    /**
     * Reads the SDK config on every access, so icons follow the current customization. The config
     * must be available whenever this is read. Blank and OneShot share the same text, and Blank,
     * Scan and OneShot carry no icon.
     */
    internal val hint: AnalysisResult.Hint
        get() {
            val icons: Icons = OzLivenessSDK.config.customization.faceFrameCustomization.visualization.icons
            return when(this) {
                Blank -> AnalysisResult.Hint(R.string.look_at_screen)
                Scan -> AnalysisResult.Hint(R.string.action_scan_go)
                HeadDown -> AnalysisResult.Hint(R.string.action_head_down_go, icons.arrowDown)
                EyeBlink -> AnalysisResult.Hint(R.string.action_blink_go, icons.closeEye)
                HeadLeft -> AnalysisResult.Hint(R.string.action_head_left_go, icons.arrowLeft)
                HeadRight -> AnalysisResult.Hint(R.string.action_head_right_go, icons.arrowRight)
                HeadUp -> AnalysisResult.Hint(R.string.action_head_up_go, icons.arrowUp)
                Smile -> AnalysisResult.Hint(R.string.action_smile_go, icons.toSmile)
                OneShot -> AnalysisResult.Hint(R.string.look_at_screen)
            }
        }

    companion object {
        /**
         * Reverse of ozMediaTag for eight actions only. VideoSelfieOneShot, the photo tags and the
         * zoom tags all return null.
         */
        fun fromOzMediaTag(tag: OzMediaTag): OzAction? =
            when(tag) {
                OzMediaTag.VideoSelfieLeft -> HeadLeft
                OzMediaTag.VideoSelfieRight -> HeadRight
                OzMediaTag.VideoSelfieDown -> HeadDown
                OzMediaTag.VideoSelfieHigh -> HeadUp
                OzMediaTag.VideoSelfieSmile -> Smile
                OzMediaTag.VideoSelfieEyes -> EyeBlink
                OzMediaTag.VideoSelfieScan -> Scan
                OzMediaTag.Blank -> Blank
                else -> null
            }

        /**
         * Compares against the raw value exactly and case-sensitively, not the enum name. For
         * example, "video_selfie_left" gives HeadLeft, while "VideoSelfieLeft" or
         * "video_selfie_oneshot" give null.
         */
        fun fromOzMediaTagString(tag: String): OzAction? {
            val ozTag = OzMediaTag.values().find { it.value == tag }
            return when(ozTag) {
                OzMediaTag.VideoSelfieLeft -> HeadLeft
                OzMediaTag.VideoSelfieRight -> HeadRight
                OzMediaTag.VideoSelfieDown -> HeadDown
                OzMediaTag.VideoSelfieHigh -> HeadUp
                OzMediaTag.VideoSelfieSmile -> Smile
                OzMediaTag.VideoSelfieEyes -> EyeBlink
                OzMediaTag.VideoSelfieScan -> Scan
                OzMediaTag.Blank -> Blank
                else -> null
            }
        }
    }
}
