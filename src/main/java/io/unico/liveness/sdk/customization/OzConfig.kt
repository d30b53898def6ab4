package io.unico.liveness.sdk.customization

import android.util.Size
import io.unico.liveness.sdk.core.model.OzLocalizationCode

/** The SDK configuration: camera, look of the liveness screen and A/B flags. */
class OzConfig {
    var useMainCamera: Boolean = false
    var cameraXEnabled: Boolean = true
    /** The video's bit rate, in bits per second. */
    var bitrate: Int = 2_000_000
    /** The capture size asked for; the camera's largest size within it is used. */
    var resolution: Size = Size(1280, 720)
    var localizationCode: OzLocalizationCode? = null
    var customization: OzCustomization = OzCustomization()
    private var abFlags: ABFlags? = null

    fun updateABFlags(flags: ABFlags?) {
        abFlags = flags
    }

    fun getABConfigForKey(key: String): String? = abFlags?.flags?.get(key)
}

/** A/B testing configuration, stored as JSON by [io.unico.liveness.sdk.system.PreferencesHelper]. */
class ABFlags(val flags: Map<String, String>? = null)

class OzCustomization(val faceFrameCustomization: FaceFrameCustomization = FaceFrameCustomization())

class FaceFrameCustomization(
    val visualization: Visualization = Visualization(),
    val strokeColor: Color? = null,
    val errorStrokeColor: Color? = null
)

class Visualization(val icons: Icons = Icons())

/** The icons shown with the action hints; none by default. */
class Icons(
    val arrowUp: Icon? = null,
    val arrowDown: Icon? = null,
    val arrowLeft: Icon? = null,
    val arrowRight: Icon? = null,
    val closeEye: Icon? = null,
    val toSmile: Icon? = null
)

class Icon(@androidx.annotation.DrawableRes val resId: Int)
