/*
 * Holds the color resource IDs for theming the capture screens; each slot defaults to a color from
 * the library's resources, so callers override only the colors they pass.
 */
package io.unico.sdk.capture

import androidx.annotation.ColorRes
import com.privora.acessobio_android.R

/**
 * Each field stores a resource ID, not a color value, so it must be resolved through a Context.
 * The four popup-error fields are mutable public JVM fields, while the rest are read-only.
 * backgroundTakePicButtonHide defaults to the same resource as backgroundTakePictureButton. copy
 * can derive a variant theme.
 */
data class ThemeColors(
  @ColorRes val background: Int = R.color.unico_color_background,
  @ColorRes val silhouetteSuccess: Int = R.color.unico_color_silhouette_success,
  @ColorRes val silhouetteError: Int = R.color.unico_color_silhouette_error,
  @ColorRes val silhouetteNeutral: Int = R.color.unico_color_silhouette_neutral,
  @ColorRes val boxMessage: Int = R.color.unico_color_box_message,
  @ColorRes val textMessage: Int = R.color.unico_color_text_message,
  @JvmField @ColorRes var backgroundPopupError: Int = R.color.unico_color_background_popup_error,
  @JvmField @ColorRes var textPopupError: Int = R.color.unico_color_text_popup_error,
  @JvmField @ColorRes var backgroundButtonPopupError: Int = R.color.unico_color_background_button_popup_error,
  @JvmField @ColorRes var textButtonPopupError: Int = R.color.unico_color_text_button_popup_error,
  @ColorRes val backgroundTakePictureButton: Int = R.color.unico_color_background_take_picture_button,
  @ColorRes val iconTakePictureButton: Int = R.color.unico_color_icon_take_picture_button,
  @ColorRes val backgroundBottomDocument: Int = R.color.unico_color_background_bottom_document,
  @ColorRes val textBottomDocument: Int = R.color.unico_color_text_bottom_document,
  @ColorRes val backgroundTakePicButtonHide: Int = R.color.unico_color_background_take_picture_button,
  @ColorRes val buttonCancel: Int = R.color.unico_color_button_cancel,
)
