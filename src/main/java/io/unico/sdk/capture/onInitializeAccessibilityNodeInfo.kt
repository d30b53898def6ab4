/*
 * Holds up to 54 optional text values and renders them through a custom `toString`, in which each
 * value is preceded by a label decoded at call time. The Kotlin property names and the JVM getter
 * names differ for most properties: `iAcessoBioSelfie`, for example, is read from Java through
 * `setY()`. Each label comes from `decodeChars`, which reads a run of the companion's 1411-char
 * table. It maps every char through helper methods found by reflection and caches those helpers in
 * `pageUp.getVerticalScrollbarTrackDrawable`. `decodeBytes` builds the helper method names. The
 * companion `init` must fill the table before any label can be decoded, and class initialization
 * guarantees that order.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.nio.ByteBuffer

// The JVM getter names are fixed independently of the property names.
data class onInitializeAccessibilityNodeInfo(
    @get:JvmName("getDrawableState") val getDrawableState: String? = null,
    @get:JvmName("setY") val iAcessoBioSelfie: String? = null,
    @get:JvmName("iAcessoBioSelfie") val setX: String? = null,
    @get:JvmName("setX") val dispatchDisplayHint: String? = null,
    @get:JvmName("dispatchDisplayHint") val setY: String? = null,
    @get:JvmName("setMaxEms") val deleteDatabase: String? = null,
    @get:JvmName("getObbDir") val setZ: String? = null,
    @get:JvmName("setZ") val indexOfChild: String? = null,
    @get:JvmName("deleteDatabase") val getObbDir: String? = null,
    @get:JvmName("indexOfChild") val setMaxEms: String? = null,
    @get:JvmName("setLayoutDirection") val PreviewView: String? = null,
    @get:JvmName("getNestedScrollAxes") val getNestedScrollAxes: String? = null,
    @get:JvmName("PreviewView") val setLayoutDirection: String? = null,
    @get:JvmName("setViewTranslationCallback") val shouldUpRecreateTask: String? = null,
    @get:JvmName("shouldUpRecreateTask") val setViewTranslationCallback: String? = null,
    @get:JvmName("setAdapter") val layoutChildLeft: String? = null,
    @get:JvmName("printStackTrace") val setChildrenDrawingCacheEnabled: String? = null,
    @get:JvmName("setChildrenDrawingCacheEnabled") val isLayoutRequested: String? = null,
    @get:JvmName("layoutChildLeft") val printStackTrace: String? = null,
    @get:JvmName("isLayoutRequested") val setAdapter: String? = null,
    @get:JvmName("closeOptionsMenu") val getVerticalScrollbarTrackDrawable: String? = null,
    @get:JvmName("getVerticalScrollbarTrackDrawable") val documentHasImages: String? = null,
    @get:JvmName("isDuplicateParentStateEnabled") val getKeyListener: String? = null,
    @get:JvmName("documentHasImages") val closeOptionsMenu: String? = null,
    @get:JvmName("getKeyListener") val isDuplicateParentStateEnabled: String? = null,
    @get:JvmName("getTotalPaddingBottom") val getLastCustomNonConfigurationInstance: String? = null,
    @get:JvmName("getLastCustomNonConfigurationInstance") val getTotalPaddingBottom: String? = null,
    @get:JvmName("setError") val setSelectedChildViewEnabled: String? = null,
    @get:JvmName("isTitleTruncated") val setError: String? = null,
    @get:JvmName("setSelectedChildViewEnabled") val isTitleTruncated: String? = null,
    @get:JvmName("initPaints") val LivenessActivity: String? = null,
    @get:JvmName("setTitleMarginEnd") val getTitleMarginEnd: String? = null,
    @get:JvmName("isScrollbarFadingEnabled") val setTitleMarginEnd: String? = null,
    @get:JvmName("getTitleMarginEnd") val isScrollbarFadingEnabled: String? = null,
    @get:JvmName("LivenessActivity") val initPaints: String? = null,
    @get:JvmName("requireViewById") val performContextClick: String? = null,
    @get:JvmName("getTextSelectHandleLeft") val requireViewById: String? = null,
    @get:JvmName("setSmartFrame") val getTextSelectHandleLeft: String? = null,
    @get:JvmName("getFocusables") val setSmartFrame: String? = null,
    @get:JvmName("performContextClick") val getFocusables: String? = null,
    @get:JvmName("getColorSilhouetteSuccess") val getColorSilhouetteSuccess: String? = null,
    @get:JvmName("getBackgroundPaint") val DeviceInfoResult: String? = null,
    @get:JvmName("DeviceInfoResult") val setEmptyView: String? = null,
    @get:JvmName("setEmptyView") val getBackgroundPaint: String? = null,
    @get:JvmName("onSupportNavigateUp") val onSupportNavigateUp: String? = null,
    @get:JvmName("checkLayoutParams") val addStatesFromChildren: String? = null,
    @get:JvmName("onOptionsMenuClosed") val onOptionsMenuClosed: String? = null,
    @get:JvmName("clearHistory") val checkLayoutParams: String? = null,
    @get:JvmName("addStatesFromChildren") val isImportantForContentCapture: String? = null,
    @get:JvmName("isImportantForContentCapture") val clearHistory: String? = null,
    @get:JvmName("isOverflowMenuShowing") val fitSystemWindows: String? = null,
    @get:JvmName("fitSystemWindows") val resumeWith: String? = null,
    @get:JvmName("resumeWith") val setBackgroundTintMode: String? = null,
    @get:JvmName("setMinEms") val setMinEms: String? = null
) {
    // Replaces the generated data-class `toString` while keeping the generated `equals`,
    // `hashCode` and `copy` over all 54 properties. It first decodes 54 labels, one per property,
    // each into its own one-slot array. It then joins them with the property values in constructor
    // order and appends a closing parenthesis.
    override fun toString(): String {
        // A one-element array serves as an out-parameter, because `decodeChars` returns nothing
        // and writes its string into slot 0.
        val label0 = arrayOfNulls<Any?>(1)
        // The first run starts at table offset 0, since `Color.blue(0)` is 0. Its length is 42,
        // because `getPackedPositionChild(0L)` returns -1 for a packed group position. Each later
        // run begins where the previous one ends.
        decodeChars(
            (SystemClock.uptimeMillis().compareTo(0L) + 21004).toChar(),
            Color.blue(0),
            ExpandableListView.getPackedPositionChild(0L) + 43,
            label0
        )
        val label1 = arrayOfNulls<Any?>(1)
        decodeChars(
            (43689 - TextUtils.indexOf("", "", 0, 0)).toChar(),
            41 - TextUtils.indexOf("", '0', 0),
            27 - Color.blue(0),
            label1
        )
        // The offset is 69, because `View.resolveSize(0, 0)` yields 0 for an unspecified spec, and
        // 69 = 42 + 27, the end of the first two runs. The length is 11, because the maximum
        // AudioTrack volume of 1.0 compares above 0.0, giving 1, plus 10.
        val label2 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
            69 - View.resolveSize(0, 0),
            AudioTrack.getMaxVolume().compareTo(0.0f) + 10,
            label2
        )
        // The offset is 80 = 69 + 11, because a scrollbar size below 256 shifted right by 8 gives
        // 0. Shifting small system constants right by 8, 16 or 24 bits yields 0 throughout these
        // calls, so only the literal part counts.
        val label3 = arrayOfNulls<Any?>(1)
        decodeChars(
            KeyEvent.getDeadChar(0, 0).toChar(),
            80 - (ViewConfiguration.getScrollBarSize() shr 8),
            16 - (KeyEvent.getMaxKeyCode() shr 16),
            label3
        )
        val label4 = arrayOfNulls<Any?>(1)
        decodeChars(
            (61380 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
            96 - TextUtils.getOffsetBefore("", 0),
            17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            label4
        )
        val label5 = arrayOfNulls<Any?>(1)
        decodeChars(
            (26128 - TextUtils.lastIndexOf("", '0')).toChar(),
            CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 113,
            16 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            label5
        )
        // `Color.alpha(0)` is 0, so this run starts at 130. `getPackedPositionForChild(0, 0)`
        // compares above 0L, so the length becomes 1 + 19 = 20.
        val label6 = arrayOfNulls<Any?>(1)
        decodeChars(
            TextUtils.indexOf("", "").toChar(),
            130 - Color.alpha(0),
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 19,
            label6
        )
        val label7 = arrayOfNulls<Any?>(1)
        decodeChars(
            (Drawable.resolveOpacity(0, 0) + 53976).toChar(),
            Color.green(0) + 148,
            View.MeasureSpec.makeMeasureSpec(0, 0) + 20,
            label7
        )
        val label8 = arrayOfNulls<Any?>(1)
        decodeChars(
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f).toChar(),
            167 - ExpandableListView.getPackedPositionChild(0L),
            View.resolveSize(0, 0) + 20,
            label8
        )
        val label9 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
            AndroidCharacter.getMirror('0').code + 140,
            16 - (ViewConfiguration.getScrollBarSize() shr 8),
            label9
        )
        val label10 = arrayOfNulls<Any?>(1)
        decodeChars(
            (-1 - TextUtils.indexOf("", '0')).toChar(),
            ExpandableListView.getPackedPositionGroup(0L) + 204,
            Gravity.getAbsoluteGravity(0, 0) + 16,
            label10
        )
        val label11 = arrayOfNulls<Any?>(1)
        decodeChars(
            View.resolveSize(0, 0).toChar(),
            TextUtils.lastIndexOf("", '0') + 221,
            25 - Color.alpha(0),
            label11
        )
        // `Color.rgb(0, 0, 0)` is 0xFF000000, which is -16777216 as an Int. The length is
        // therefore -16777216 + 16777248 = 32, and the run covers offsets 245 to 276.
        val label12 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27836).toChar(),
            245 - Color.alpha(0),
            Color.rgb(0, 0, 0) + 16777248,
            label12
        )
        // The offset is 277 = 245 + 32. `Process.myPid() shr 22` is 0 for any pid below 4194304,
        // so only the literal remains.
        val label13 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 14817).toChar(),
            277 - (Process.myPid() shr 22),
            30 - Color.argb(0, 0, 0, 0),
            label13
        )
        val label14 = arrayOfNulls<Any?>(1)
        decodeChars(
            (55091 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
            355 - AndroidCharacter.getMirror('0').code,
            32 - Process.getElapsedCpuTime().compareTo(0L),
            label14
        )
        val label15 = arrayOfNulls<Any?>(1)
        decodeChars(
            (50014 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
            TypedValue.complexToFloat(0).compareTo(0.0f) + 338,
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 33,
            label15
        )
        // Thread priorities lie between -20 and 19, so `(priority + 20) shr 6` is always 0. The
        // key char is therefore 0 here.
        val label16 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 370,
            21 - Color.green(0),
            label16
        )
        val label17 = arrayOfNulls<Any?>(1)
        decodeChars(
            Color.green(0).toChar(),
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 392,
            23 - (ViewConfiguration.getPressedStateDuration() shr 16),
            label17
        )
        val label18 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            415 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            ExpandableListView.getPackedPositionChild(0L) + 39,
            label18
        )
        val label19 = arrayOfNulls<Any?>(1)
        decodeChars(
            (62715 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
            453 - View.getDefaultSize(0, 0),
            Gravity.getAbsoluteGravity(0, 0) + 25,
            label19
        )
        val label20 = arrayOfNulls<Any?>(1)
        decodeChars(
            View.MeasureSpec.getSize(0).toChar(),
            478 - View.resolveSize(0, 0),
            View.MeasureSpec.getMode(0) + 21,
            label20
        )
        val label21 = arrayOfNulls<Any?>(1)
        decodeChars(
            TextUtils.getTrimmedLength("").toChar(),
            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 498,
            TextUtils.indexOf("", '0') + 25,
            label21
        )
        val label22 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            522 - ImageFormat.getBitsPerPixel(0),
            TextUtils.lastIndexOf("", '0', 0, 0) + 27,
            label22
        )
        val label23 = arrayOfNulls<Any?>(1)
        decodeChars(
            (-1 - TextUtils.indexOf("", '0')).toChar(),
            549 - (ViewConfiguration.getPressedStateDuration() shr 16),
            Color.rgb(0, 0, 0) + 16777246,
            label23
        )
        val label24 = arrayOfNulls<Any?>(1)
        decodeChars(
            (AndroidCharacter.getMirror('0').code + 7258).toChar(),
            (ViewConfiguration.getTapTimeout() shr 16) + 579,
            ExpandableListView.getPackedPositionGroup(0L) + 26,
            label24
        )
        val label25 = arrayOfNulls<Any?>(1)
        decodeChars(
            (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 55133).toChar(),
            View.combineMeasuredStates(0, 0) + 605,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 28,
            label25
        )
        val label26 = arrayOfNulls<Any?>(1)
        decodeChars(
            (Process.myPid() shr 22).toChar(),
            633 - Color.alpha(0),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 33,
            label26
        )
        val label27 = arrayOfNulls<Any?>(1)
        decodeChars(
            (34434 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
            ((Process.getThreadPriority(0) + 20) shr 6) + 666,
            TextUtils.indexOf("", '0', 0) + 34,
            label27
        )
        val label28 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
            700 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            27 - (ViewConfiguration.getTouchSlop() shr 8),
            label28
        )
        // The offset is -16776490 - (-16777216) = 726. That matches the previous run's end: 699,
        // from 700 minus a positive scroll friction comparison, plus length 27.
        val label29 = arrayOfNulls<Any?>(1)
        decodeChars(
            Drawable.resolveOpacity(0, 0).toChar(),
            -16776490 - Color.rgb(0, 0, 0),
            TypedValue.complexToFloat(0).compareTo(0.0f) + 27,
            label29
        )
        // The offset is 753, because `Color.argb(0, 0, 0, 0)` is 0. The previous run ends at 726 +
        // 27 = 753, since the zero float comparison adds 0.
        val label30 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 64660).toChar(),
            Color.argb(0, 0, 0, 0) + 753,
            ExpandableListView.getPackedPositionType(0L) + 28,
            label30
        )
        val label31 = arrayOfNulls<Any?>(1)
        decodeChars(
            (55773 - ExpandableListView.getPackedPositionType(0L)).toChar(),
            Process.getGidForName("") + 782,
            CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 28,
            label31
        )
        val label32 = arrayOfNulls<Any?>(1)
        decodeChars(
            (21668 - TextUtils.indexOf("", "", 0)).toChar(),
            809 - Color.argb(0, 0, 0, 0),
            25 - ExpandableListView.getPackedPositionChild(0L),
            label32
        )
        val label33 = arrayOfNulls<Any?>(1)
        decodeChars(
            Color.argb(0, 0, 0, 0).toChar(),
            834 - MotionEvent.axisFromString(""),
            38 - TextUtils.indexOf("", '0', 0, 0),
            label33
        )
        val label34 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 45761).toChar(),
            874 - View.MeasureSpec.makeMeasureSpec(0, 0),
            24 - (Process.myPid() shr 22),
            label34
        )
        val label35 = arrayOfNulls<Any?>(1)
        decodeChars(
            (-16754361 - Color.rgb(0, 0, 0)).toChar(),
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 898,
            24 - KeyEvent.keyCodeFromString(""),
            label35
        )
        val label36 = arrayOfNulls<Any?>(1)
        decodeChars(
            (33048 - Drawable.resolveOpacity(0, 0)).toChar(),
            921 - TextUtils.indexOf("", '0', 0),
            24 - View.MeasureSpec.getSize(0),
            label36
        )
        val label37 = arrayOfNulls<Any?>(1)
        decodeChars(
            ExpandableListView.getPackedPositionGroup(0L).toChar(),
            946 - KeyEvent.normalizeMetaState(0),
            30 - View.combineMeasuredStates(0, 0),
            label37
        )
        val label38 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            976 - (ViewConfiguration.getTapTimeout() shr 16),
            30 - KeyEvent.keyCodeFromString(""),
            label38
        )
        val label39 = arrayOfNulls<Any?>(1)
        decodeChars(
            (Color.green(0) + 6066).toChar(),
            Process.getElapsedCpuTime().compareTo(0L) + 1005,
            KeyEvent.keyCodeFromString("") + 32,
            label39
        )
        val label40 = arrayOfNulls<Any?>(1)
        decodeChars(
            View.getDefaultSize(0, 0).toChar(),
            1038 - TextUtils.getOffsetBefore("", 0),
            36 - Drawable.resolveOpacity(0, 0),
            label40
        )
        val label41 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1074,
            ExpandableListView.getPackedPositionType(0L) + 30,
            label41
        )
        val label42 = arrayOfNulls<Any?>(1)
        decodeChars(
            (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar(),
            View.resolveSizeAndState(0, 0, 0) + 1104,
            23 - TextUtils.getOffsetBefore("", 0),
            label42
        )
        val label43 = arrayOfNulls<Any?>(1)
        decodeChars(
            (1755 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
            1127 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            28 - View.combineMeasuredStates(0, 0),
            label43
        )
        // The offset is 1155 = 1127 + 28, continuing from the previous run, because the priority
        // expression is 0.
        val label44 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
            1155 - ((Process.getThreadPriority(0) + 20) shr 6),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 25,
            label44
        )
        val label45 = arrayOfNulls<Any?>(1)
        decodeChars(
            (23875 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
            ExpandableListView.getPackedPositionChild(0L) + 1181,
            31 - (Process.myPid() shr 22),
            label45
        )
        val label46 = arrayOfNulls<Any?>(1)
        decodeChars(
            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 39799).toChar(),
            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1210,
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 14,
            label46
        )
        val label47 = arrayOfNulls<Any?>(1)
        decodeChars(
            (62308 - TextUtils.indexOf("", "", 0, 0)).toChar(),
            (ViewConfiguration.getFadingEdgeLength() shr 16) + 1225,
            Process.getGidForName("") + 25,
            label47
        )
        val label48 = arrayOfNulls<Any?>(1)
        decodeChars(
            (Process.getElapsedCpuTime().compareTo(0L) - 1).toChar(),
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 1249,
            37 - Process.getElapsedCpuTime().compareTo(0L),
            label48
        )
        val label49 = arrayOfNulls<Any?>(1)
        decodeChars(
            (TextUtils.getTrimmedLength("") + 25698).toChar(),
            (Process.myTid() shr 22) + 1285,
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 27,
            label49
        )
        val label50 = arrayOfNulls<Any?>(1)
        decodeChars(
            (TypedValue.complexToFloat(0).compareTo(0.0f) + 64503).toChar(),
            AudioTrack.getMaxVolume().compareTo(0.0f) + 1311,
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27,
            label50
        )
        val label51 = arrayOfNulls<Any?>(1)
        decodeChars(
            (15003 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
            1339 - AudioTrack.getMinVolume().compareTo(0.0f),
            MotionEvent.axisFromString("") + 28,
            label51
        )
        val label52 = arrayOfNulls<Any?>(1)
        decodeChars(
            (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 9166).toChar(),
            1365 - TextUtils.indexOf("", '0', 0, 0),
            22 - TextUtils.getTrimmedLength(""),
            label52
        )
        // The final run starts at 1388 and has length 23. It ends exactly at 1411, the table size
        // set in the companion `init`. A longer run would index past the table.
        val label53 = arrayOfNulls<Any?>(1)
        decodeChars(
            TypedValue.complexToFloat(0).compareTo(0.0f).toChar(),
            Color.red(0) + 1388,
            23 - ((Process.getThreadPriority(0) + 20) shr 6),
            label53
        )

        // Each label is cast back to `String` and interned. Each property follows its label, and a
        // null property is concatenated as the text "null". The order pairs `label0` with
        // `getDrawableState` through `label53` with `setMinEms`, so adding or reordering a
        // property means moving its label with it.
        return (label0[0] as String).intern() + getDrawableState +
                (label1[0] as String).intern() + iAcessoBioSelfie +
                (label2[0] as String).intern() + setX +
                (label3[0] as String).intern() + dispatchDisplayHint +
                (label4[0] as String).intern() + setY +
                (label5[0] as String).intern() + deleteDatabase +
                (label6[0] as String).intern() + setZ +
                (label7[0] as String).intern() + indexOfChild +
                (label8[0] as String).intern() + getObbDir +
                (label9[0] as String).intern() + setMaxEms +
                (label10[0] as String).intern() + PreviewView +
                (label11[0] as String).intern() + getNestedScrollAxes +
                (label12[0] as String).intern() + setLayoutDirection +
                (label13[0] as String).intern() + shouldUpRecreateTask +
                (label14[0] as String).intern() + setViewTranslationCallback +
                (label15[0] as String).intern() + layoutChildLeft +
                (label16[0] as String).intern() + setChildrenDrawingCacheEnabled +
                (label17[0] as String).intern() + isLayoutRequested +
                (label18[0] as String).intern() + printStackTrace +
                (label19[0] as String).intern() + setAdapter +
                (label20[0] as String).intern() + getVerticalScrollbarTrackDrawable +
                (label21[0] as String).intern() + documentHasImages +
                (label22[0] as String).intern() + getKeyListener +
                (label23[0] as String).intern() + closeOptionsMenu +
                (label24[0] as String).intern() + isDuplicateParentStateEnabled +
                (label25[0] as String).intern() + getLastCustomNonConfigurationInstance +
                (label26[0] as String).intern() + getTotalPaddingBottom +
                (label27[0] as String).intern() + setSelectedChildViewEnabled +
                (label28[0] as String).intern() + setError +
                (label29[0] as String).intern() + isTitleTruncated +
                (label30[0] as String).intern() + LivenessActivity +
                (label31[0] as String).intern() + getTitleMarginEnd +
                (label32[0] as String).intern() + setTitleMarginEnd +
                (label33[0] as String).intern() + isScrollbarFadingEnabled +
                (label34[0] as String).intern() + initPaints +
                (label35[0] as String).intern() + performContextClick +
                (label36[0] as String).intern() + requireViewById +
                (label37[0] as String).intern() + getTextSelectHandleLeft +
                (label38[0] as String).intern() + setSmartFrame +
                (label39[0] as String).intern() + getFocusables +
                (label40[0] as String).intern() + getColorSilhouetteSuccess +
                (label41[0] as String).intern() + DeviceInfoResult +
                (label42[0] as String).intern() + setEmptyView +
                (label43[0] as String).intern() + getBackgroundPaint +
                (label44[0] as String).intern() + onSupportNavigateUp +
                (label45[0] as String).intern() + addStatesFromChildren +
                (label46[0] as String).intern() + onOptionsMenuClosed +
                (label47[0] as String).intern() + checkLayoutParams +
                (label48[0] as String).intern() + isImportantForContentCapture +
                (label49[0] as String).intern() + clearHistory +
                (label50[0] as String).intern() + fitSystemWindows +
                (label51[0] as String).intern() + resumeWith +
                (label52[0] as String).intern() + setBackgroundTintMode +
                (label53[0] as String).intern() + setMinEms + ")"
    }

    // Decodes a run of the packed character table through reflectively resolved, cached helpers.
    private fun decodeChars(key: Char, offset: Int, length: Int, result: Array<Any?>) {
        // Every step below may fail inside reflective calls. The catch at the end rethrows such
        // failures with the underlying cause.
        try {
            // `state.dispatchDisplayHint` serves as the loop index for both passes. Neither loop
            // increments it directly, so progress depends entirely on the reflective `advance`
            // call at the end of each iteration.
            val state = enforceCallingOrSelfPermission()
            // Holds one Long per output char. The first pass fills it and the second narrows it to
            // chars.
            val decoded = LongArray(length)
            // Resets the shared index before the first pass, because `state` may carry an earlier
            // value.
            state.dispatchDisplayHint = 0
            while (state.dispatchDisplayHint < length) {
                val index = state.dispatchDisplayHint
                // Reads the packed char at `offset + index`. A caller must keep `offset + length`
                // within the 1411-char table, or this read throws.
                val encoded = isOverflowMenuShowing[offset + state.dispatchDisplayHint]

                // Looks up the char-mapping method under a fixed integer key. It is resolved
                // through `pageUp.setX` and `getMethod` only on the first miss, then stored and
                // reused by every later call and instance.
                var charMapper = pageUp.getVerticalScrollbarTrackDrawable.get(1526814333)
                if (charMapper == null) {
                    // The three computed arguments select the class that declares the mapper.
                    // `pageUp.setX` returns it as a plain object, hence the cast.
                    val mapperClass = pageUp.setX(
                        KeyEvent.getModifierMetaStateMask().toByte() + 52,
                        867 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                        (TextUtils.indexOf("", "") + 30725).toChar()
                    ) as Class<*>
                    // Only the low three bits of `keyBytesSeed` are used: 209 and 7 = 1, and
                    // `shifted` is 0. So `decodeBytes` gets seed 1 with length and offset keys of
                    // 0.
                    val seed = (keyBytesSeed and 7).toByte()
                    val shifted = (seed - 1).toByte()
                    val name = arrayOfNulls<Any?>(1)
                    decodeBytes(seed, shifted.toShort(), shifted.toShort(), name)
                    // The mapper is looked up as a public method with one primitive int parameter.
                    // It is later invoked with a null receiver, so it must be static.
                    charMapper = mapperClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    pageUp.getVerticalScrollbarTrackDrawable.put(1526814333, charMapper)
                }
                // Passes the table char's UTF-16 code as an Int and expects a boxed Long back. Any
                // other return type fails the cast.
                val mapped = (charMapper as Method).invoke(null, encoded.code) as Long

                // The current index is widened to Long, because the mixer takes a long for the
                // position argument.
                val position = state.dispatchDisplayHint.toLong()
                var keyMixer = pageUp.getVerticalScrollbarTrackDrawable.get(790308448)
                if (keyMixer == null) {
                    val mixerClass = pageUp.setX(
                        SystemClock.elapsedRealtimeNanos().compareTo(0L) + 46,
                        AudioTrack.getMaxVolume().compareTo(0.0f) + 644,
                        Gravity.getAbsoluteGravity(0, 0).toChar()
                    ) as Class<*>
                    // All three `decodeBytes` arguments are 0 here, so the mixer name is built
                    // from seed 0 at offset key 0.
                    val seed: Byte = 0
                    val name = arrayOfNulls<Any?>(1)
                    decodeBytes(seed, seed.toShort(), seed.toShort(), name)
                    // The mixer signature is three longs followed by an int, matching the invoke
                    // below: mapped value, position, constant and key code.
                    keyMixer = mixerClass.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    pageUp.getVerticalScrollbarTrackDrawable.put(790308448, keyMixer)
                }
                // Combines the mapped char with its position in the run, the companion constant
                // and the run's `key`. The same `key` applies to every char of one run, while
                // position changes per char.
                decoded[index] = (keyMixer as Method).invoke(
                    null, mapped, position, getColorSilhouetteNeutral, key.code
                ) as Long

                // `advance` is cached under one key shared with the second pass. Whichever pass
                // resolves it first stores it, and the other reuses it. It is invoked with `state`
                // as both arguments, and that call must move the index forward, or the loop never
                // ends.
                var advance = pageUp.getVerticalScrollbarTrackDrawable.get(-1779552714)
                if (advance == null) {
                    advance = (pageUp.setX(
                        55 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        Color.red(0) + 52,
                        (16897 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    pageUp.getVerticalScrollbarTrackDrawable.put(-1779552714, advance)
                }
                (advance as Method).invoke(null, state, state)
            }

            // The second pass turns each Long into a char, using the same index and the same
            // `advance` step.
            val chars = CharArray(length)
            state.dispatchDisplayHint = 0
            while (state.dispatchDisplayHint < length) {
                // `toInt().toChar()` keeps only the low 16 bits. For example, a decoded value of
                // 0x10041 becomes 65601 and then char 0x0041.
                chars[state.dispatchDisplayHint] = decoded[state.dispatchDisplayHint].toInt().toChar()
                var advance = pageUp.getVerticalScrollbarTrackDrawable.get(-1779552714)
                if (advance == null) {
                    // This lookup uses different computed arguments from the first pass, but it
                    // shares cache key -1779552714. It runs only if the method is still absent,
                    // which happens when `length` was 0 and the first loop never resolved it.
                    advance = (pageUp.setX(
                        55 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 51,
                        (SystemClock.elapsedRealtime().compareTo(0L) + 16896).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    pageUp.getVerticalScrollbarTrackDrawable.put(-1779552714, advance)
                }
                (advance as Method).invoke(null, state, state)
            }
            // The string is stored in slot 0 for the caller to cast. On a zero `length` it is
            // empty.
            result[0] = String(chars)
        } catch (e: Throwable) {
            // `Method.invoke` wraps a thrown exception in `InvocationTargetException`. Rethrowing
            // the cause lets callers see the original error. Any throwable without a cause, such
            // as an index or cast failure, is rethrown unchanged.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
    }

    // Builds a string of `1 - 4 * lengthKey` chars, each made from one byte. The first byte comes
    // from `seed * 4 + 97`. Every later byte is the previous value minus the next byte of
    // `keyBytes`, read from index `offsetKey * 4 + 4` onward. So `lengthKey` must be 0 or negative
    // to produce at least one char.
    private fun decodeBytes(seed: Byte, lengthKey: Short, offsetKey: Short, result: Array<Any?>) {
        // The read position advances in steps of four per `offsetKey` unit. For example,
        // `offsetKey` -1 starts reading at index 0.
        var position = offsetKey * 4 + 4
        val source = keyBytes
        // For example, seed 2 starts the running value at 105.
        var value = seed * 4 + 97
        // For example, `lengthKey` -2 gives 1 + 8 = 9 bytes, and `lengthKey` 0 gives exactly one
        // byte.
        val size = 1 - lengthKey * 4
        val bytes = ByteArray(size)
        var index = 0
        // With no byte source, the start value becomes `size - value`, and the read position skips
        // one entry.
        if (source == null) {
            value = -value + size
            position++
        }
        while (true) {
            val next = index + 1
            // `toByte()` keeps the low eight bits of the running Int, so values outside -128..127
            // wrap.
            bytes[index] = value.toByte()
            // Stops after writing the `size`-th byte. For size 1, this returns without reading
            // `keyBytes` at all.
            if (next == size) {
                // Each byte becomes one char with a zero high byte.
                result[0] = String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                return
            }
            // Running difference: each new value equals the previous value minus the source byte
            // at the current position. The position then moves forward by one.
            value = -source!![position] + value
            index = next
            position++
        }
    }

    // Static tables and constants shared by all instances. They are set once, when the class
    // initializes.
    companion object {
        /**
         * Byte source that `decodeBytes` reads to build reflective method names.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * Only the low three bits are read, in `decodeChars`.
         */
        private const val keyBytesSeed = 209
        /**
         * The packed char table that `decodeChars` reads. It must hold at least 1411 chars, the
         * end of the last label run.
         */
        private val isOverflowMenuShowing: CharArray
        /**
         * Passed unchanged as the third argument to the mixer for every char of every run.
         */
        private const val getColorSilhouetteNeutral = -3195123695033530036L

        /**
         * Runs during class initialization, so the table is filled before any `toString` call can
         * reach `decodeChars`.
         */
        init {
            val chars = CharArray(1411)
            // ISO-8859-1 maps each char to one byte. The char view then pairs bytes big-endian,
            // ByteBuffer's default order, so filling 1411 chars consumes 2822 bytes; fewer bytes
            // make `get` throw `BufferUnderflowException`.
            ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 1411)
            isOverflowMenuShowing = chars
        }
    }
}
