/*
 * Geometry, locale, density and Base64 helpers. Rectangles are scaled from a source image size
 * into a preview's pixel bounds or mirrored about a vertical line. Contexts get a locale-specific
 * configuration. Strings are decoded from Base64 into bytes, text or a bare PEM public-key body.
 */
package io.unico.liveness.sdk.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import android.util.Size
import java.util.Locale

/**
 * Each edge maps linearly onto a copy, leaving the receiver unchanged. For source width 640,
 * bounds 0 to 1080 and left 320, the new left is 320 * 1080 / 640 + 0 = 540.
 */
fun RectF.mapToPreview(source: Size, bounds: Rect) =
    RectF(this).apply {
        left = scaleForPreview(left, source.width, bounds.left, bounds.right)
        top = scaleForPreview(top, source.height, bounds.top, bounds.bottom)
        right = scaleForPreview(right, source.width, bounds.left, bounds.right)
        bottom = scaleForPreview(bottom, source.height, bounds.top, bounds.bottom)
    }

private fun scaleForPreview(value: Float, preview: Int, bound: Int, bounds: Int): Float =
    value * (bounds - bound) / preview + bound

/** The size turned a quarter: width and height swapped. */
fun Size.reversed() = Size(height, width)

/**
 * Mirrors the copy about x = origin. With origin 100, left 30 and right 70, the result has left
 * 170 and right 130, so left ends up greater than right.
 */
fun RectF.flipHorizontal(origin: Int) = RectF(this).apply {
    left = origin * 2 - left
    right = origin * 2 - right
}

/**
 * A null locale returns this context unchanged. Otherwise the current configuration is copied,
 * given the locale, and used to create a new context.
 */
fun Context.applyLocale(locale: Locale?) = locale?.let {
    Configuration(resources.configuration).apply { setLocale(it) }.let(::createConfigurationContext)
} ?: this

fun Float.toDp(context: Context) = this * context.resources.displayMetrics.density

/**
 * Divides by density, so 300 at density 3 gives 100.
 */
fun Int.toPx(context: Context) = this / context.resources.displayMetrics.density

fun Int.toDp(context: Context) = this * context.resources.displayMetrics.density

fun Int.toIntDp(context: Context) = toDp(context).toInt()

fun String.toBase64Bytes() = Base64.decode(this, Base64.DEFAULT)

fun String.decodeBase64() = toBase64Bytes().toString(Charsets.UTF_8)

/**
 * The key text has its trailing newlines removed. Then the BEGIN and END lines are stripped only
 * when both match exactly, and otherwise the text is kept whole.
 */
fun String.preparedPublicKey() = decodeBase64().trimEnd('\n')
    .removeSurrounding("-----BEGIN PUBLIC KEY-----\n", "\n-----END PUBLIC KEY-----")
