/*
 * Runs a liveness capture screen whose whole configuration travels through companion fields, not
 * through the Intent. The companion start method stores the colors, steps, texts, title, code and
 * callback, and only then launches the activity. onCreate styles the views from that stored state
 * and then hands the parsed steps to LivenessCapture. Encryption requests and loading changes are
 * routed back to the same callback. When no parsed steps are available, it reports an
 * invalid-actions failure instead. The two public show methods switch the visible container
 * between loading and try-again.
 */
package io.unico.liveness.dorothy.presentation

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.privora.acessobio_android.R
import io.unico.sdk.capture.ActionParser
import io.unico.sdk.capture.ActivityDorothyBinding
import io.unico.sdk.capture.CaptureCallback
import io.unico.sdk.capture.CaptureError
import io.unico.sdk.capture.CaptureResult
import io.unico.sdk.capture.EncryptedCallbackListener
import io.unico.sdk.capture.LivenessCapture
import io.unico.sdk.capture.DorothyColors
import io.unico.sdk.capture.DorothyConfiguration
import io.unico.sdk.capture.DorothyTextResolver
import io.unico.sdk.capture.DorothyTexts
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows the Dorothy capture screens; start it with [Companion.start].
 * */
internal class DorothyActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDorothyBinding

    companion object {
        /**
         * Held statically, so it outlives this activity until a later start call replaces it.
         */
        var listener : CaptureCallback? = null

        /**
         * These defaults apply only if the activity is created without start having run first.
         */
        private var pendingCode : Int = 0
        private var title : String = ""
        private var colors : DorothyColors? = null
        private var  steps : List<String>? = null
        private var texts : DorothyTexts = DorothyTexts()

        /**
         * Every field is assigned before startActivity so that onCreate reads this configuration;
         * a second call overwrites the state seen by any screen that is already open.
         */
        fun start(c: Context, dorothyConfiguration: DorothyConfiguration, captureListener: CaptureCallback) : Unit {
            val intent = Intent(c, DorothyActivity::class.java)

            colors = dorothyConfiguration.colors()
            steps = dorothyConfiguration.steps()
            listener = captureListener
            pendingCode = dorothyConfiguration.code()
            title = dorothyConfiguration.title()
            texts = dorothyConfiguration.texts()

            c.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDorothyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindTexts()
        applyColors()

        // Capture starts only after the texts and colors are applied, so its screens appear
        // already styled.
        startCapture()
    }

    private fun bindTexts() {
        DorothyTextResolver(texts).run {
            binding.waitMessage.text = title()
            binding.message.text = message()
            binding.tryAgainButton.text = buttonText()
        }
    }

    private fun startCapture() {
        // A null steps list skips the parser and leads to the failure branch below.
        val safeSteps = steps?.let { ActionParser().parse(it) }
        if(safeSteps != null) {
            LivenessCapture(
                this,
                safeSteps,
                listener,
                pendingCode,
                { event -> getEncryptedCallback(event) },
                { listener?.onLoadingChanged(it) },
                Companion.title
            ).start()
        } else {
            // No usable actions: report the failure and close when the listener is done
            listener?.onCaptureFinished(CaptureResult.Failure<Any>(CaptureError.InvalidActions), null) {
                // The screen closes only when the listener invokes this completion lambda.
                finish()
            }
        }

    }

    /**
     * Suspends until the listener calls onEncrypted, and a null result resumes as an empty string.
     * With no listener, nothing resumes the coroutine until it is cancelled.
     */
    private suspend fun getEncryptedCallback(event: CaptureResult<*>): String {
        return suspendCancellableCoroutine { continuation ->
            val callback = object : EncryptedCallbackListener {
                override fun onEncrypted(result: String?) {
                    continuation.resume(result ?:"")
                }
            }
            listener?.requestEncryption(
                event,
                callback
            )
        }
    }

    private fun applyColors() {
        // A configured color is used as is; only a missing one falls back to the resource color.
        colorOrDefault(colors?.backgroundColor(), R.color.dorothyColorBackground).run {
            binding.rootLayout.setBackgroundColor(this)
        }

        colorOrDefault(colors?.progressBarColor(), R.color.dorothyProgressBarCapture).run {
            binding.progressBarCapture.indeterminateTintList =
                ColorStateList.valueOf(this)
        }

        // The one progress bar color tints both progress views.
        colorOrDefault(colors?.progressBarColor(), R.color.dorothyProgressBarCapture).run {
            binding.progress.indeterminateTintList =
                ColorStateList.valueOf(this)
        }

        // One text color drives the message, the wait message, the tinted alert icon and the icon
        // background tint.
        colors?.textColor()
            .run { colorOrDefault(this, R.color.dorothyTextColor) }.run {
                binding.message.setTextColor(this)
                binding.waitMessage.setTextColor(this)

                getTintedDrawable(R.drawable.dorothy_alert_circle, this)?.let {
                    binding.icon.setImageDrawable(it)
                }
                binding.icon.backgroundTintList = ColorStateList.valueOf(this)

            }

        colors?.buttonColor()
            .run { colorOrDefault(this, R.color.dorothyButtonColor) }.run {
                // If the drawable resource yields null, the button keeps its current background.
                getTintedDrawable(R.drawable.dorothy_try_again_button_background, this)?.let {
                    binding.tryAgainButton.background = it
                }


                // The button text color is resolved on its own, falling back to its own resource
                // default.
                colors?.buttonTextColor()
                    .run { colorOrDefault(this, R.color.dorothyTextButtonColor) }.run {
                        binding.tryAgainButton.setTextColor(this)
                    }
            }


    }

    private fun getTintedDrawable(
        drawableId: Int,
        color: Int
    ): Drawable? {
        val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)
        // SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape and
        // transparency are kept.
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        drawable?.colorFilter = filter
        return drawable
    }

    /**
     * For example, a configured 0xFF000000 is returned directly; a configured 0 is also kept,
     * because only null triggers the resource lookup.
     */
    private fun colorOrDefault(
        configuredColor: Int?,
        defaultColor: Int
    ) = configuredColor ?: ContextCompat.getColor(this, defaultColor)

    fun showPredictLoading() {
        // Hiding the capture progress bar and the try-again container leaves the loading container
        // as the only visible state.
        binding.progressBarCapture.visibility = View.GONE
        binding.tryAgainContainer.visibility = View.GONE
        binding.loadingContainer.visibility = View.VISIBLE
    }

    fun showTryAgainScreen(onClick: () -> Unit) {
        binding.loadingContainer.visibility = View.GONE
        binding.tryAgainContainer.visibility = View.VISIBLE
        // Each call replaces the previous click handler, so only the latest onClick runs.
        binding.tryAgainButton.setOnClickListener { onClick() }
    }
}
