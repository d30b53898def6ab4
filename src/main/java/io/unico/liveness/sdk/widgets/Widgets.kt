package io.unico.liveness.sdk.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/** The camera preview of the camera1 path; the layout shows it, and no caller sizes it yet. */
class AutoFitTextureView(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs)

/** The face frame over the preview; no caller draws on it yet. */
class FaceFrameView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
