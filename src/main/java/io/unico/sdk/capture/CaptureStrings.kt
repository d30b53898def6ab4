/*
 * Holds the capture-screen texts that Gson fills from the JSON keys named in @SerializedName, and
 * hands each one out through its own getter. Every getter, as well as equals, hashCode and
 * toString, reads and rewrites two counters, guardState and guardStep, which live in the companion
 * object and are shared by every instance. The getters choose between returning the field and
 * throwing by the parity of one counter. Every write keeps guardState even and guardStep odd from
 * init onward, and that is the parity that selects the return branch. Ten getters go through the
 * static dispatch, which turns their two constant arguments into a case number, and toString
 * builds its labels at call time from a shared character table using helper methods found by
 * reflection.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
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
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import java.nio.ByteBuffer

class CaptureStrings {

    @SerializedName("Unico_accessibility_cancel_button")
    private val accessibilityCancelButton: String? = null

    @SerializedName("Unico_accessibility_torch_button")
    private val accessibilityTorchButton: String? = null

    /**
     * Read only through getActionOk, which reaches it by dispatch case 4 rather than directly.
     */
    @SerializedName("Unico_action_ok")
    private val actionOk: String? = null

    @SerializedName("Unico_action_im_ready")
    private val actionImReady: String? = null

    @SerializedName("Unico_action_try_again")
    private val actionTryAgain: String? = null

    @SerializedName("Unico_action_continue")
    private val actionContinue: String? = null

    @SerializedName("Unico_action_take_photo")
    private val actionTakePhoto: String? = null

    @SerializedName("Unico_action_retake_photo")
    private val actionRetakePhoto: String? = null

    @SerializedName("Unico_action_accept_photo")
    private val actionAcceptPhoto: String? = null

    @SerializedName("Unico_action_confirm")
    private val actionConfirm: String? = null

    @SerializedName("Unico_action_skip_nfc")
    private val actionSkipNfc: String? = null

    /**
     * Read through dispatch case 3, readCameraPermissionHeader.
     */
    @SerializedName("Unico_camera_permission_header")
    private val cameraPermissionHeader: String? = null

    /**
     * Read through dispatch case 8, readCameraPermissionMessageEnroll.
     */
    @SerializedName("Unico_camera_permission_message_enroll")
    private val cameraPermissionMessageEnroll: String? = null

    @SerializedName("Unico_camera_permission_message_auth")
    private val cameraPermissionMessageAuth: String? = null

    @SerializedName("Unico_camera_permission_enable_camera")
    private val cameraPermissionEnableCamera: String? = null

    @SerializedName("Unico_camera_permission_launch_settings")
    private val cameraPermissionLaunchSettings: String? = null

    @SerializedName("Unico_feedback_center_face")
    private val feedbackCenterFace: String? = null

    @SerializedName("Unico_feedback_face_not_found")
    private val feedbackFaceNotFound: String? = null

    @SerializedName("Unico_feedback_face_not_looking_straight_ahead")
    private val feedbackFaceNotLookingStraightAhead: String? = null

    @SerializedName("Unico_feedback_face_not_upright")
    private val feedbackFaceNotUpright: String? = null

    /**
     * Read through dispatch case 5, readFeedbackHoldSteady.
     */
    @SerializedName("Unico_feedback_hold_steady")
    private val feedbackHoldSteady: String? = null

    @SerializedName("Unico_feedback_move_phone_away")
    private val feedbackMovePhoneAway: String? = null

    @SerializedName("Unico_feedback_move_phone_closer")
    private val feedbackMovePhoneCloser: String? = null

    @SerializedName("Unico_feedback_move_phone_to_eye_level")
    private val feedbackMovePhoneToEyeLevel: String? = null

    @SerializedName("Unico_feedback_use_even_lighting")
    private val feedbackUseEvenLighting: String? = null

    @SerializedName("Unico_idscan_type_selection_header")
    private val idScanTypeSelectionHeader: String? = null

    @SerializedName("Unico_idscan_capture_tap_to_focus_message")
    private val idScanCaptureTapToFocusMessage: String? = null

    @SerializedName("Unico_idscan_capture_hold_steady_message")
    private val idScanCaptureHoldSteadyMessage: String? = null

    @SerializedName("Unico_instructions_header_ready_1")
    private val instructionsHeaderReady1: String? = null

    /**
     * Read only in dispatch case 1, inline there rather than through a reader method.
     */
    @SerializedName("Unico_instructions_header_ready_2")
    private val instructionsHeaderReady2: String? = null

    /**
     * Read through dispatch case 7, readInstructionsMessageReady1.
     */
    @SerializedName("Unico_instructions_message_ready_1")
    private val instructionsMessageReady1: String? = null

    @SerializedName("Unico_instructions_message_ready_2")
    private val instructionsMessageReady2: String? = null

    @SerializedName("Unico_presession_frame_your_face")
    private val presessionFrameYourFace: String? = null

    @SerializedName("Unico_presession_position_face_straight_in_oval")
    private val presessionPositionFaceStraightInOval: String? = null

    /**
     * Read through dispatch case 2, readPresessionHoldSteady3.
     */
    @SerializedName("Unico_presession_hold_steady_3")
    private val presessionHoldSteady3: String? = null

    @SerializedName("Unico_presession_hold_steady_2")
    private val presessionHoldSteady2: String? = null

    @SerializedName("Unico_presession_hold_steady_1")
    private val presessionHoldSteady1: String? = null

    /**
     * Read through the else branch of dispatch, which is reached with selector 0.
     */
    @SerializedName("Unico_presession_remove_dark_glasses")
    private val presessionRemoveDarkGlasses: String? = null

    @SerializedName("Unico_presession_neutral_expression")
    private val presessionNeutralExpression: String? = null

    @SerializedName("Unico_presession_conditions_too_bright")
    private val presessionConditionsTooBright: String? = null

    @SerializedName("Unico_presession_brighten_your_environment")
    private val presessionBrightenYourEnvironment: String? = null

    @SerializedName("Unico_result_facescan_upload_message")
    private val resultFaceScanUploadMessage: String? = null

    @SerializedName("Unico_result_success_message")
    private val resultSuccessMessage: String? = null

    @SerializedName("Unico_result_idscan_upload_message")
    private val resultIdScanUploadMessage: String? = null

    @SerializedName("Unico_result_nfc_upload_message")
    private val resultNfcUploadMessage: String? = null

    @SerializedName("Unico_result_idscan_unsuccess_message")
    private val resultIdScanUnsuccessMessage: String? = null

    /**
     * Read through dispatch case 9, readRetryHeader.
     */
    @SerializedName("Unico_retry_header")
    private val retryHeader: String? = null

    /**
     * Read only in dispatch case 6, inline there.
     */
    @SerializedName("Unico_retry_subheader_message")
    private val retrySubheaderMessage: String? = null

    @SerializedName("Unico_retry_subheader_message_without_photo")
    private val retrySubheaderMessageWithoutPhoto: String? = null

    @SerializedName("Unico_retry_instruction_message_1")
    private val retryInstructionMessage1: String? = null

    @SerializedName("Unico_retry_instruction_message_2")
    private val retryInstructionMessage2: String? = null

    @SerializedName("Unico_retry_instruction_message_3")
    private val retryInstructionMessage3: String? = null

    @SerializedName("Unico_retry_your_image_label")
    private val retryYourImageLabel: String? = null

    @SerializedName("Unico_retry_ideal_image_label")
    private val retryIdealImageLabel: String? = null

    /**
     * Returns accessibilityCancelButton when guardStep is odd. From the start value 1, next is 8
     * and guardState becomes 8; the even test passes and guardState ends at (1 + 19) % 128 = 20.
     * An even guardStep would make next odd and lead to the NullPointerException below.
     */
    fun getAccessibilityCancelButton(): String? {
        var step = guardStep
        val next = step + 7
        guardState = next % 128
        if (next % 2 == 0) {
            val value = accessibilityCancelButton
            step += 19
            guardState = step % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * Branches on guardState. When it is even, next is odd, so the first test is skipped; state +
     * 61 is then odd and the value is returned. From guardState 0, guardStep becomes 63 and then
     * 61. An odd guardState makes next even and raises the ArithmeticException, which is built
     * directly; no division takes place.
     */
    fun getAccessibilityTorchButton(): String? {
        var state = guardState
        val next = state + 63
        guardStep = next % 128
        val value = accessibilityTorchButton
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        state += 61
        guardStep = state % 128
        if (state % 2 != 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Returns actionImReady only when guardStep + 11 is even, that is when guardStep is odd. For
     * guardStep 1 the sum is 12 and guardState is left at 12. Otherwise it throws
     * NullPointerException without reading the field.
     */
    fun getActionImReady(): String? {
        val next = guardStep + 11
        guardState = next % 128
        if (next % 2 == 0) {
            return actionImReady
        }
        throw NullPointerException()
    }

    /**
     * Same shape as getActionImReady with an offset of 19: guardStep 1 gives 20, which is even, so
     * the field is returned and guardState becomes 20.
     */
    fun getActionTryAgain(): String? {
        val next = guardStep + 19
        guardState = next % 128
        if (next % 2 == 0) {
            return actionTryAgain
        }
        throw NullPointerException()
    }

    /**
     * Has no branch, so it always returns actionContinue and only moves both counters. From
     * guardState 0, guardStep becomes 73 and guardState becomes (73 + 81) % 128 = 26.
     */
    fun getActionContinue(): String? {
        val next = guardState + 73
        val step = next % 128
        guardStep = step
        val value = actionContinue
        guardState = (step + 81) % 128
        return value
    }

    /**
     * Two parity tests must both pass. guardState + 65 must be odd, so guardState must be even,
     * and that step plus 33 must then be even, which follows because odd plus odd is even. From
     * guardState 0: guardStep 65, step 98, guardState 98, and the field is returned.
     */
    fun getActionTakePhoto(): String? {
        val next = guardState + 65
        var step = next % 128
        guardStep = step
        if (next % 2 != 0) {
            val value = actionTakePhoto
            step += 33
            guardState = step % 128
            if (step % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Returns actionRetakePhoto when guardState is even, since adding 79 then makes next odd. From
     * guardState 0, guardStep becomes 79 and guardState becomes (79 + 91) % 128 = 42. An odd
     * guardState throws NullPointerException.
     */
    fun getActionRetakePhoto(): String? {
        val next = guardState + 79
        var step = next % 128
        guardStep = step
        if (next % 2 != 0) {
            val value = actionRetakePhoto
            step += 91
            guardState = step % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * The field is read before the test but is returned only when guardStep is odd. With guardStep
     * 1, next is 48 (even, so no throw) and step is 70, which is even, so guardState ends at 70.
     * An even guardStep makes next odd and throws ArithmeticException.
     */
    fun getActionAcceptPhoto(): String? {
        var step = guardStep
        val next = step + 47
        guardState = next % 128
        val value = actionAcceptPhoto
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        step += 69
        guardState = step % 128
        if (step % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * No branch, so it always returns actionConfirm. The second write to guardStep replaces the
     * first, so only (guardState + 29) % 128 remains, for example 29 from guardState 0.
     */
    fun getActionConfirm(): String? {
        val state = guardState
        guardStep = (state + 9) % 128
        val value = actionConfirm
        guardStep = (state + 29) % 128
        return value
    }

    /**
     * No branch. guardState is derived from guardStep, and guardStep is then derived from the new
     * guardState, both with offset 39: guardStep 1 leads to guardState 40 and then to guardStep
     * 79.
     */
    fun getActionSkipNfc(): String? {
        val next = guardStep + 39
        val state = next % 128
        guardState = state
        val value = actionSkipNfc
        guardStep = (state + 39) % 128
        return value
    }

    /**
     * No branch, so it always returns the field. From guardStep 1, guardState becomes 94 and
     * guardStep becomes (94 + 81) % 128 = 47, which keeps guardStep odd.
     */
    fun getCameraPermissionMessageAuth(): String? {
        val next = guardStep + 93
        val state = next % 128
        guardState = state
        val value = cameraPermissionMessageAuth
        guardStep = (state + 81) % 128
        return value
    }

    /**
     * Returns the field only when guardStep + 49 is even, that is when guardStep is odd. guardStep
     * 1 gives 50 and leaves guardState at 50. An even guardStep throws NullPointerException.
     */
    fun getCameraPermissionEnableCamera(): String? {
        val next = guardStep + 49
        guardState = next % 128
        if (next % 2 == 0) {
            return cameraPermissionEnableCamera
        }
        throw NullPointerException()
    }

    /**
     * Reads the field first and throws ArithmeticException when guardStep + 19 is odd, that is
     * when guardStep is even. With guardStep 1 the sum is 20, the test passes and the value is
     * returned.
     */
    fun getCameraPermissionLaunchSettings(): String? {
        val next = guardStep + 19
        guardState = next % 128
        val value = cameraPermissionLaunchSettings
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Tests guardState. Adding 11 to an even guardState gives an odd next, which returns the
     * field; for example, 0 gives 11 and guardStep 11. An odd guardState throws
     * NullPointerException.
     */
    fun getFeedbackCenterFace(): String? {
        val next = guardState + 11
        guardStep = next % 128
        if (next % 2 != 0) {
            return feedbackCenterFace
        }
        throw NullPointerException()
    }

    /**
     * guardStep is written twice from the same saved guardState, and the second write, (state +
     * 105) % 128, is the one that stays. The field is returned when state + 105 is odd, meaning
     * guardState is even; for example, 0 leaves guardStep at 105.
     */
    fun getFeedbackFaceNotFound(): String? {
        val state = guardState
        guardStep = (state + 21) % 128
        val value = feedbackFaceNotFound
        val next = state + 105
        guardStep = next % 128
        if (next % 2 != 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * No branch, so the field is always returned. The offsets 71 and then 53 take guardStep 1 to
     * guardState 72 and then to guardStep (72 + 53) % 128 = 125.
     */
    fun getFeedbackFaceNotLookingStraightAhead(): String? {
        val next = guardStep + 71
        val state = next % 128
        guardState = state
        val value = feedbackFaceNotLookingStraightAhead
        guardStep = (state + 53) % 128
        return value
    }

    /**
     * No branch, so the field is always returned. guardStep 1 gives guardState 98 and then
     * guardStep (98 + 57) % 128 = 27.
     */
    fun getFeedbackFaceNotUpright(): String? {
        val next = guardStep + 97
        val state = next % 128
        guardState = state
        val value = feedbackFaceNotUpright
        guardStep = (state + 57) % 128
        return value
    }

    /**
     * Adding 105 and then 43 brings after back to the parity of guardStep, so the field is
     * returned when guardStep is odd. Trace for guardStep 1: next 106, guardState 106, after 149,
     * guardStep 21, after odd, value returned. An even guardStep ends in ArithmeticException.
     */
    fun getFeedbackMovePhoneAway(): String? {
        val next = guardStep + 105
        val state = next % 128
        guardState = state
        val value = feedbackMovePhoneAway
        val after = state + 43
        guardStep = after % 128
        if (after % 2 != 0) {
            return value
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Returns the field when guardStep is odd, since guardStep + 21 is then even. guardState is
     * written from next and then rewritten as (guardStep + 69) % 128, so guardStep 1 leaves
     * guardState at 70.
     */
    fun getFeedbackMovePhoneCloser(): String? {
        var step = guardStep
        val next = step + 21
        guardState = next % 128
        if (next % 2 == 0) {
            val value = feedbackMovePhoneCloser
            step += 69
            guardState = step % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * No branch, so the field is always returned. From guardState 0, guardStep becomes 71 and
     * guardState becomes (71 + 117) % 128 = 60.
     */
    fun getFeedbackMovePhoneToEyeLevel(): String? {
        val next = guardState + 71
        val step = next % 128
        guardStep = step
        val value = feedbackMovePhoneToEyeLevel
        guardState = (step + 117) % 128
        return value
    }

    /**
     * No branch. Both writes start from the same saved guardStep, so only (guardStep + 37) % 128
     * remains in guardState, for example 38 for guardStep 1.
     */
    fun getFeedbackUseEvenLighting(): String? {
        val step = guardStep
        guardState = (step + 43) % 128
        val value = feedbackUseEvenLighting
        guardState = (step + 37) % 128
        return value
    }

    /**
     * Returns the field when guardStep is odd: 1 + 107 = 108, which is even, and guardState keeps
     * 108. The % 128 keeps the stored value within 0 to 127.
     */
    fun getIdScanTypeSelectionHeader(): String? {
        val next = guardStep + 107
        guardState = next % 128
        if (next % 2 == 0) {
            return idScanTypeSelectionHeader
        }
        throw NullPointerException()
    }

    /**
     * Same pattern with offset 47: guardStep 1 gives 48, which is even, so the field is returned
     * and guardState is 48. An even guardStep throws NullPointerException.
     */
    fun getIdScanCaptureTapToFocusMessage(): String? {
        val next = guardStep + 47
        guardState = next % 128
        if (next % 2 == 0) {
            return idScanCaptureTapToFocusMessage
        }
        throw NullPointerException()
    }

    /**
     * Offset 115: guardStep 1 gives 116, the field is returned and guardState is 116. guardStep 13
     * would give 128, which is stored as 0; the test on the unreduced sum still sees an even
     * number, because reducing by the even modulus 128 keeps parity.
     */
    fun getIdScanCaptureHoldSteadyMessage(): String? {
        val next = guardStep + 115
        guardState = next % 128
        if (next % 2 == 0) {
            return idScanCaptureHoldSteadyMessage
        }
        throw NullPointerException()
    }

    /**
     * guardState is first set from guardStep + 65 and then overwritten from guardStep + 71. The
     * field is returned when that second sum is even, which needs an odd guardStep; for guardStep
     * 1 the writes are 66 and then 72, and the field is returned.
     */
    fun getInstructionsHeaderReady1(): String? {
        val step = guardStep
        guardState = (step + 65) % 128
        val value = instructionsHeaderReady1
        val next = step + 71
        guardState = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Throws ArithmeticException when guardStep + 25 is odd, so it needs an odd guardStep.
     * guardStep 1 gives 26, the field is returned and guardState is 26.
     */
    fun getInstructionsMessageReady2(): String? {
        val next = guardStep + 25
        guardState = next % 128
        val value = instructionsMessageReady2
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Same rule as getInstructionsMessageReady2 with offset 11: guardStep 1 gives 12, there is no
     * throw, the field comes back and guardState is 12.
     */
    fun getPresessionFrameYourFace(): String? {
        val next = guardStep + 11
        guardState = next % 128
        val value = presessionFrameYourFace
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Tests guardState. An even value makes next odd and skips the throw. From guardState 0,
     * guardStep becomes 117 and guardState becomes (117 + 41) % 128 = 30 before the field is
     * returned.
     */
    fun getPresessionPositionFaceStraightInOval(): String? {
        val next = guardState + 117
        var step = next % 128
        guardStep = step
        val value = presessionPositionFaceStraightInOval
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        step += 41
        guardState = step % 128
        return value
    }

    /**
     * Returns the field when guardStep + 59 is even, that is when guardStep is odd; guardStep 1
     * leaves guardState at 60. Otherwise it throws NullPointerException.
     */
    fun getPresessionHoldSteady2(): String? {
        val next = guardStep + 59
        guardState = next % 128
        if (next % 2 == 0) {
            return presessionHoldSteady2
        }
        throw NullPointerException()
    }

    /**
     * No branch. The second write wins and leaves guardState at (guardStep + 65) % 128, for
     * example 66 for guardStep 1.
     */
    fun getPresessionHoldSteady1(): String? {
        val step = guardStep
        guardState = (step + 21) % 128
        val value = presessionHoldSteady1
        guardState = (step + 65) % 128
        return value
    }

    /**
     * Adding 119 and then 43 restores the parity of guardStep, so an odd guardStep gives an odd
     * after and the field is returned. For guardStep 1: next 120, guardState 120, after 163,
     * guardStep 35, value returned. An even guardStep throws ArithmeticException.
     */
    fun getPresessionNeutralExpression(): String? {
        val next = guardStep + 119
        val state = next % 128
        guardState = state
        val value = presessionNeutralExpression
        val after = state + 43
        guardStep = after % 128
        if (after % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Throws ArithmeticException when guardStep + 23 is odd, so the field needs an odd guardStep;
     * guardStep 1 gives 24 and guardState 24.
     */
    fun getPresessionConditionsTooBright(): String? {
        val next = guardStep + 23
        guardState = next % 128
        val value = presessionConditionsTooBright
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * The first write, guardStep + 85, is replaced by guardStep + 23. The field is returned when
     * that second sum is even, which needs an odd guardStep; for example, guardStep 1 gives 24. An
     * even guardStep throws ArithmeticException.
     */
    fun getPresessionBrightenYourEnvironment(): String? {
        val step = guardStep
        guardState = (step + 85) % 128
        val value = presessionBrightenYourEnvironment
        val next = step + 23
        guardState = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Two tests. guardStep + 69 must be even, so guardStep must be odd, and that sum plus 77 must
     * then be odd, which always follows from even plus odd. For guardStep 1: next 70, guardState
     * 70, state 147, guardStep 19, value returned.
     */
    fun getResultFaceScanUploadMessage(): String? {
        val next = guardStep + 69
        var state = next % 128
        guardState = state
        if (next % 2 == 0) {
            val value = resultFaceScanUploadMessage
            state += 77
            guardStep = state % 128
            if (state % 2 != 0) {
                return value
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Throws ArithmeticException when guardStep + 87 is odd. With an odd guardStep such as 1, next
     * is 88, there is no throw, and guardState ends at (1 + 123) % 128 = 124 before the field is
     * returned.
     */
    fun getResultSuccessMessage(): String? {
        var step = guardStep
        val next = step + 87
        guardState = next % 128
        val value = resultSuccessMessage
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        step += 123
        guardState = step % 128
        return value
    }

    /**
     * Returns the field when guardStep + 21 is even, that is when guardStep is odd; guardStep 1
     * gives guardState 22.
     */
    fun getResultIdScanUploadMessage(): String? {
        val next = guardStep + 21
        guardState = next % 128
        if (next % 2 == 0) {
            return resultIdScanUploadMessage
        }
        throw NullPointerException()
    }

    /**
     * Tests guardState. When guardState + 23 is odd, meaning guardState is even, the field is
     * returned; from 0, guardStep becomes 23.
     */
    fun getResultNfcUploadMessage(): String? {
        val next = guardState + 23
        guardStep = next % 128
        if (next % 2 != 0) {
            return resultNfcUploadMessage
        }
        throw NullPointerException()
    }

    /**
     * Same rule as getResultNfcUploadMessage with offset 75: guardState 0 gives 75, which is odd,
     * so the field is returned and guardStep is 75.
     */
    fun getResultIdScanUnsuccessMessage(): String? {
        val next = guardState + 75
        guardStep = next % 128
        if (next % 2 != 0) {
            return resultIdScanUnsuccessMessage
        }
        throw NullPointerException()
    }

    /**
     * Same arithmetic as getResultIdScanUnsuccessMessage: guardState 0 leaves guardStep at 75 and
     * the field is returned. An odd guardState throws NullPointerException.
     */
    fun getRetrySubheaderMessageWithoutPhoto(): String? {
        val next = guardState + 75
        guardStep = next % 128
        if (next % 2 != 0) {
            return retrySubheaderMessageWithoutPhoto
        }
        throw NullPointerException()
    }

    /**
     * Needs an even guardState so that guardState + 85 is odd. guardStep is then overwritten with
     * (guardState + 125) % 128, for example 125 from guardState 0.
     */
    fun getRetryInstructionMessage1(): String? {
        var state = guardState
        val next = state + 85
        guardStep = next % 128
        if (next % 2 != 0) {
            val value = retryInstructionMessage1
            state += 125
            guardStep = state % 128
            return value
        }
        throw NullPointerException()
    }

    /**
     * The offsets 57 and 59 together add an even amount, so after has the parity of guardState,
     * and an even guardState avoids the ArithmeticException. From 0: guardStep 57, after 116,
     * guardState 116, value returned.
     */
    fun getRetryInstructionMessage2(): String? {
        val next = guardState + 57
        val step = next % 128
        guardStep = step
        val value = retryInstructionMessage2
        val after = step + 59
        guardState = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Same arithmetic as getRetryInstructionMessage2, but the field is returned when after is
     * even. For guardState 0: next 123, guardStep 123, after 192, guardState 64, field returned.
     */
    fun getRetryInstructionMessage3(): String? {
        val next = guardState + 123
        val step = next % 128
        guardStep = step
        val value = retryInstructionMessage3
        val after = step + 69
        guardState = after % 128
        if (after % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * The first write to guardState is replaced by (guardStep + 59) % 128. The field is returned
     * when that sum is even, which needs an odd guardStep; for guardStep 1 the writes are 86 and
     * then 60, and the field is returned.
     */
    fun getRetryYourImageLabel(): String? {
        val step = guardStep
        guardState = (step + 85) % 128
        val value = retryYourImageLabel
        val next = step + 59
        guardState = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Needs an even guardState so that next is odd. step then has parity odd + 49 = even, so the
     * ArithmeticException is skipped. From guardState 0: guardStep 81, step 130, guardState 2,
     * field returned.
     */
    fun getRetryIdealImageLabel(): String? {
        val next = guardState + 81
        var step = next % 128
        guardStep = step
        if (next % 2 != 0) {
            val value = retryIdealImageLabel
            step += 49
            guardState = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }
        throw NullPointerException()
    }

    /**
     * Routed through dispatch: 2013257634 + (-2013257628) = 6, so case 6 reads
     * retrySubheaderMessage inline. The identity hash code goes in as seed but does not change
     * which case runs.
     */
    fun getRetrySubheaderMessage(): String? {
        return dispatch(arrayOf<Any?>(this), 2013257634, -2013257628, System.identityHashCode(this)) as String?
    }

    /**
     * 262276573 + (-262276564) = 9, which selects readRetryHeader in dispatch.
     */
    fun getRetryHeader(): String? {
        return dispatch(arrayOf<Any?>(this), 262276573, -262276564, System.identityHashCode(this)) as String?
    }

    /**
     * The two constants sum to 0, which matches no numbered case, so dispatch falls to its else
     * branch, readPresessionRemoveDarkGlasses.
     */
    fun getPresessionRemoveDarkGlasses(): String? {
        return dispatch(arrayOf<Any?>(this), -152385633, 152385633, System.identityHashCode(this)) as String?
    }

    /**
     * -664668231 + 664668233 = 2, which selects readPresessionHoldSteady3.
     */
    fun getPresessionHoldSteady3(): String? {
        return dispatch(arrayOf<Any?>(this), -664668231, 664668233, System.identityHashCode(this)) as String?
    }

    /**
     * -999944134 + 999944141 = 7, which selects readInstructionsMessageReady1.
     */
    fun getInstructionsMessageReady1(): String? {
        return dispatch(arrayOf<Any?>(this), -999944134, 999944141, System.identityHashCode(this)) as String?
    }

    /**
     * -1910190034 + 1910190035 = 1, which selects the inline case 1 in dispatch; that case reads
     * instructionsHeaderReady2.
     */
    fun getInstructionsHeaderReady2(): String? {
        return dispatch(arrayOf<Any?>(this), -1910190034, 1910190035, System.identityHashCode(this)) as String?
    }

    /**
     * -529970913 + 529970918 = 5, which selects readFeedbackHoldSteady.
     */
    fun getFeedbackHoldSteady(): String? {
        return dispatch(arrayOf<Any?>(this), -529970913, 529970918, System.identityHashCode(this)) as String?
    }

    /**
     * -523704333 + 523704341 = 8, which selects readCameraPermissionMessageEnroll.
     */
    fun getCameraPermissionMessageEnroll(): String? {
        return dispatch(arrayOf<Any?>(this), -523704333, 523704341, System.identityHashCode(this)) as String?
    }

    /**
     * 1199561630 + (-1199561627) = 3, which selects readCameraPermissionHeader.
     */
    fun getCameraPermissionHeader(): String? {
        return dispatch(arrayOf<Any?>(this), 1199561630, -1199561627, System.identityHashCode(this)) as String?
    }

    /**
     * -1263998988 + 1263998992 = 4, which selects readActionOk.
     */
    fun getActionOk(): String? {
        return dispatch(arrayOf<Any?>(this), -1263998988, 1263998992, System.identityHashCode(this)) as String?
    }

    /**
     * Checks identity first, then the type, then compares all 54 fields with Kotlin's null-safe ==
     * in declaration order and stops at the first mismatch. Most mismatches return false directly.
     * Four mismatch branches instead compute their result from a counter's parity, and because
     * guardState stays even and guardStep odd those results also come out false.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            guardState = (guardStep + 21) % 128
            return true
        }
        if (other !is CaptureStrings) return false
        if (accessibilityCancelButton != other.accessibilityCancelButton) return false
        if (accessibilityTorchButton != other.accessibilityTorchButton) return false
        if (actionOk != other.actionOk) return false
        if (actionImReady != other.actionImReady) return false
        if (actionTryAgain != other.actionTryAgain) return false
        if (actionContinue != other.actionContinue) return false
        if (actionTakePhoto != other.actionTakePhoto) return false
        if (actionRetakePhoto != other.actionRetakePhoto) return false
        if (actionAcceptPhoto != other.actionAcceptPhoto) return false
        if (actionConfirm != other.actionConfirm) return false
        // guardState 0 gives next 79; 79 % 2 == 0 is false, so this mismatch yields false, as it
        // does for any even guardState.
        if (actionSkipNfc != other.actionSkipNfc) {
            val next = guardState + 79
            guardStep = next % 128
            return next % 2 == 0
        }
        if (cameraPermissionHeader != other.cameraPermissionHeader) return false
        if (cameraPermissionMessageEnroll != other.cameraPermissionMessageEnroll) return false
        if (cameraPermissionMessageAuth != other.cameraPermissionMessageAuth) return false
        // Like the other branches of this kind, it returns false unconditionally, and the counter
        // write keeps guardState even.
        if (cameraPermissionEnableCamera != other.cameraPermissionEnableCamera) {
            guardState = (guardStep + 61) % 128
            return false
        }
        if (cameraPermissionLaunchSettings != other.cameraPermissionLaunchSettings) {
            guardStep = (guardState + 91) % 128
            return false
        }
        if (feedbackCenterFace != other.feedbackCenterFace) return false
        if (feedbackFaceNotFound != other.feedbackFaceNotFound) return false
        if (feedbackFaceNotLookingStraightAhead != other.feedbackFaceNotLookingStraightAhead) return false
        if (feedbackFaceNotUpright != other.feedbackFaceNotUpright) return false
        if (feedbackHoldSteady != other.feedbackHoldSteady) return false
        if (feedbackMovePhoneAway != other.feedbackMovePhoneAway) return false
        if (feedbackMovePhoneCloser != other.feedbackMovePhoneCloser) return false
        if (feedbackMovePhoneToEyeLevel != other.feedbackMovePhoneToEyeLevel) return false
        if (feedbackUseEvenLighting != other.feedbackUseEvenLighting) return false
        if (idScanTypeSelectionHeader != other.idScanTypeSelectionHeader) return false
        if (idScanCaptureTapToFocusMessage != other.idScanCaptureTapToFocusMessage) return false
        if (idScanCaptureHoldSteadyMessage != other.idScanCaptureHoldSteadyMessage) return false
        if (instructionsHeaderReady1 != other.instructionsHeaderReady1) return false
        if (instructionsHeaderReady2 != other.instructionsHeaderReady2) return false
        if (instructionsMessageReady1 != other.instructionsMessageReady1) {
            guardStep = (guardState + 47) % 128
            return false
        }
        if (instructionsMessageReady2 != other.instructionsMessageReady2) return false
        if (presessionFrameYourFace != other.presessionFrameYourFace) {
            guardStep = (guardState + 87) % 128
            return false
        }
        if (presessionPositionFaceStraightInOval != other.presessionPositionFaceStraightInOval) return false
        if (presessionHoldSteady3 != other.presessionHoldSteady3) return false
        if (presessionHoldSteady2 != other.presessionHoldSteady2) return false
        if (presessionHoldSteady1 != other.presessionHoldSteady1) return false
        if (presessionRemoveDarkGlasses != other.presessionRemoveDarkGlasses) return false
        if (presessionNeutralExpression != other.presessionNeutralExpression) return false
        if (presessionConditionsTooBright != other.presessionConditionsTooBright) return false
        if (presessionBrightenYourEnvironment != other.presessionBrightenYourEnvironment) return false
        // guardState + 107 is odd for any even guardState, so this returns false; for example, 0
        // gives 107.
        if (resultFaceScanUploadMessage != other.resultFaceScanUploadMessage) {
            val next = guardState + 107
            guardStep = next % 128
            return next % 2 == 0
        }
        if (resultSuccessMessage != other.resultSuccessMessage) return false
        if (resultIdScanUploadMessage != other.resultIdScanUploadMessage) return false
        if (resultNfcUploadMessage != other.resultNfcUploadMessage) return false
        if (resultIdScanUnsuccessMessage != other.resultIdScanUnsuccessMessage) return false
        if (retryHeader != other.retryHeader) {
            guardState = (guardStep + 101) % 128
            return false
        }
        if (retrySubheaderMessage != other.retrySubheaderMessage) return false
        if (retrySubheaderMessageWithoutPhoto != other.retrySubheaderMessageWithoutPhoto) return false
        if (retryInstructionMessage1 != other.retryInstructionMessage1) return false
        if (retryInstructionMessage2 != other.retryInstructionMessage2) return false
        // guardStep + 93 is even for any odd guardStep, which makes next % 2 != 0 false; guardStep
        // 1 gives 94.
        if (retryInstructionMessage3 != other.retryInstructionMessage3) {
            val next = guardStep + 93
            guardState = next % 128
            return next % 2 != 0
        }
        if (retryYourImageLabel != other.retryYourImageLabel) return false
        // guardStep 1 gives 22, which is even, so the result is false, as for the other
        // mismatches.
        if (retryIdealImageLabel != other.retryIdealImageLabel) {
            val next = guardStep + 21
            guardState = next % 128
            return next % 2 != 0
        }
        return true
    }

    /**
     * Folds every field's String hash in declaration order with the multiplier 31, so for two
     * fields the result would be 31 * h1 + h2, and Int overflow wraps. Each field is dereferenced
     * with !!, so an instance with any field left null, such as one built from JSON that lacks a
     * key, throws NullPointerException here.
     */
    override fun hashCode(): Int {
        val next = guardState + 57
        guardStep = next % 128
        var result = accessibilityCancelButton!!.hashCode()
        result = 31 * result + accessibilityTorchButton!!.hashCode()
        result = 31 * result + actionOk!!.hashCode()
        result = 31 * result + actionImReady!!.hashCode()
        result = 31 * result + actionTryAgain!!.hashCode()
        result = 31 * result + actionContinue!!.hashCode()
        result = 31 * result + actionTakePhoto!!.hashCode()
        result = 31 * result + actionRetakePhoto!!.hashCode()
        result = 31 * result + actionAcceptPhoto!!.hashCode()
        result = 31 * result + actionConfirm!!.hashCode()
        result = 31 * result + actionSkipNfc!!.hashCode()
        result = 31 * result + cameraPermissionHeader!!.hashCode()
        result = 31 * result + cameraPermissionMessageEnroll!!.hashCode()
        result = 31 * result + cameraPermissionMessageAuth!!.hashCode()
        result = 31 * result + cameraPermissionEnableCamera!!.hashCode()
        result = 31 * result + cameraPermissionLaunchSettings!!.hashCode()
        result = 31 * result + feedbackCenterFace!!.hashCode()
        result = 31 * result + feedbackFaceNotFound!!.hashCode()
        result = 31 * result + feedbackFaceNotLookingStraightAhead!!.hashCode()
        result = 31 * result + feedbackFaceNotUpright!!.hashCode()
        result = 31 * result + feedbackHoldSteady!!.hashCode()
        result = 31 * result + feedbackMovePhoneAway!!.hashCode()
        result = 31 * result + feedbackMovePhoneCloser!!.hashCode()
        result = 31 * result + feedbackMovePhoneToEyeLevel!!.hashCode()
        result = 31 * result + feedbackUseEvenLighting!!.hashCode()
        result = 31 * result + idScanTypeSelectionHeader!!.hashCode()
        result = 31 * result + idScanCaptureTapToFocusMessage!!.hashCode()
        result = 31 * result + idScanCaptureHoldSteadyMessage!!.hashCode()
        result = 31 * result + instructionsHeaderReady1!!.hashCode()
        result = 31 * result + instructionsHeaderReady2!!.hashCode()
        result = 31 * result + instructionsMessageReady1!!.hashCode()
        result = 31 * result + instructionsMessageReady2!!.hashCode()
        result = 31 * result + presessionFrameYourFace!!.hashCode()
        result = 31 * result + presessionPositionFaceStraightInOval!!.hashCode()
        result = 31 * result + presessionHoldSteady3!!.hashCode()
        result = 31 * result + presessionHoldSteady2!!.hashCode()
        result = 31 * result + presessionHoldSteady1!!.hashCode()
        result = 31 * result + presessionRemoveDarkGlasses!!.hashCode()
        result = 31 * result + presessionNeutralExpression!!.hashCode()
        result = 31 * result + presessionConditionsTooBright!!.hashCode()
        result = 31 * result + presessionBrightenYourEnvironment!!.hashCode()
        result = 31 * result + resultFaceScanUploadMessage!!.hashCode()
        result = 31 * result + resultSuccessMessage!!.hashCode()
        result = 31 * result + resultIdScanUploadMessage!!.hashCode()
        result = 31 * result + resultNfcUploadMessage!!.hashCode()
        result = 31 * result + resultIdScanUnsuccessMessage!!.hashCode()
        result = 31 * result + retryHeader!!.hashCode()
        result = 31 * result + retrySubheaderMessage!!.hashCode()
        result = 31 * result + retrySubheaderMessageWithoutPhoto!!.hashCode()
        result = 31 * result + retryInstructionMessage1!!.hashCode()
        result = 31 * result + retryInstructionMessage2!!.hashCode()
        result = 31 * result + retryInstructionMessage3!!.hashCode()
        result = 31 * result + retryYourImageLabel!!.hashCode()
        result = 31 * result + retryIdealImageLabel!!.hashCode()
        // This write does not affect result; guardStep stays odd because guardState is even.
        guardStep = (guardState + 33) % 128
        return result
    }

    /**
     * Builds the text as label + value for each field in declaration order and ends it with ")".
     * decodeString produces each label at call time into the one-slot array out, whose element is
     * overwritten on every call, so each label is copied into its own local right after its call.
     * intern() returns the pooled instance of equal content. String concatenation prints a null
     * field as null.
     */
    override fun toString(): String {
        val out = arrayOfNulls<Any>(1)
        // Each call passes a key character, a start offset into charTable and a length. These are
        // built from platform calls combined with constants, and the decoded text is left in
        // out[0].
        decodeString((59558 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                -1 - TextUtils.lastIndexOf("", '0', 0, 0), TextUtils.indexOf("", "", 0) + 34, out)
        val accessibilityCancelButtonLabel = (out[0] as String).intern()
        decodeString(TextUtils.indexOf("", "", 0).toChar(), 34 - Color.red(0),
                28 - SystemClock.elapsedRealtime().compareTo(0L), out)
        val accessibilityTorchButtonLabel = (out[0] as String).intern()
        decodeString((View.MeasureSpec.getSize(0) + 57316).toChar(), Color.alpha(0) + 61,
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 11, out)
        val actionOkLabel = (out[0] as String).intern()
        decodeString(Color.argb(0, 0, 0, 0).toChar(), 71 - TextUtils.indexOf("", '0', 0),
                16 - (ViewConfiguration.getKeyRepeatDelay() shr 16), out)
        val actionImReadyLabel = (out[0] as String).intern()
        decodeString((-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                136 - AndroidCharacter.getMirror('0').code,
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 17, out)
        val actionTryAgainLabel = (out[0] as String).intern()
        decodeString((View.combineMeasuredStates(0, 0) + 34828).toChar(),
                105 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                18 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), out)
        val actionContinueLabel = (out[0] as String).intern()
        decodeString(Color.alpha(0).toChar(), 122 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                Gravity.getAbsoluteGravity(0, 0) + 18, out)
        val actionTakePhotoLabel = (out[0] as String).intern()
        decodeString((ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 140,
                20 - floatSign(AudioTrack.getMinVolume()), out)
        val actionRetakePhotoLabel = (out[0] as String).intern()
        decodeString((floatSign(AudioTrack.getMaxVolume()) + 3445).toChar(),
                floatSign(TypedValue.complexToFloat(0)) + 160, 20 - (android.os.Process.myPid() shr 22), out)
        val actionAcceptPhotoLabel = (out[0] as String).intern()
        decodeString(Gravity.getAbsoluteGravity(0, 0).toChar(), TextUtils.lastIndexOf("", '0', 0) + 181,
                16 - View.resolveSizeAndState(0, 0, 0), out)
        val actionConfirmLabel = (out[0] as String).intern()
        decodeString((TextUtils.getTrimmedLength("") + 62086).toChar(),
                196 - (ViewConfiguration.getLongPressTimeout() shr 16),
                16 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), out)
        val actionSkipNfcLabel = (out[0] as String).intern()
        decodeString(TextUtils.getTrimmedLength("").toChar(), (ViewConfiguration.getScrollBarSize() shr 8) + 212,
                25 - ExpandableListView.getPackedPositionType(0L), out)
        val cameraPermissionHeaderLabel = (out[0] as String).intern()
        decodeString((TextUtils.lastIndexOf("", '0', 0, 0) + 48189).toChar(),
                ExpandableListView.getPackedPositionType(0L) + 237,
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 32, out)
        val cameraPermissionMessageEnrollLabel = (out[0] as String).intern()
        decodeString((ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                floatSign(PointF.length(0.0f, 0.0f)) + 269,
                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 29, out)
        val cameraPermissionMessageAuthLabel = (out[0] as String).intern()
        decodeString((11059 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                299 - (ViewConfiguration.getFadingEdgeLength() shr 16), 31 - View.resolveSizeAndState(0, 0, 0), out)
        val cameraPermissionEnableCameraLabel = (out[0] as String).intern()
        decodeString((TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), TextUtils.getOffsetBefore("", 0) + 330,
                33 - KeyEvent.getDeadChar(0, 0), out)
        val cameraPermissionLaunchSettingsLabel = (out[0] as String).intern()
        decodeString((floatSign(AudioTrack.getMaxVolume()) + 41703).toChar(),
                (ViewConfiguration.getWindowTouchSlop() shr 8) + 363, View.MeasureSpec.makeMeasureSpec(0, 0) + 21, out)
        val feedbackCenterFaceLabel = (out[0] as String).intern()
        decodeString(TextUtils.getOffsetAfter("", 0).toChar(), 383 - TextUtils.lastIndexOf("", '0', 0, 0),
                (KeyEvent.getMaxKeyCode() shr 16) + 23, out)
        val feedbackFaceNotFoundLabel = (out[0] as String).intern()
        decodeString(Color.argb(0, 0, 0, 0).toChar(),
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 408,
                ExpandableListView.getPackedPositionChild(0L) + 39, out)
        val feedbackFaceNotLookingStraightAheadLabel = (out[0] as String).intern()
        decodeString((48030 - Color.blue(0)).toChar(), 446 - floatSign(AudioTrack.getMaxVolume()),
                25 - (ViewConfiguration.getFadingEdgeLength() shr 16), out)
        val feedbackFaceNotUprightLabel = (out[0] as String).intern()
        decodeString((35596 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(), Color.red(0) + 470,
                floatSign(PointF.length(0.0f, 0.0f)) + 21, out)
        val feedbackHoldSteadyLabel = (out[0] as String).intern()
        decodeString((SystemClock.currentThreadTimeMillis().compareTo(-1L) + 53496).toChar(), Color.alpha(0) + 491,
                doubleSign(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 24, out)
        val feedbackMovePhoneAwayLabel = (out[0] as String).intern()
        decodeString((View.MeasureSpec.getSize(0) + 25795).toChar(), TextUtils.getOffsetBefore("", 0) + 515,
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 27, out)
        val feedbackMovePhoneCloserLabel = (out[0] as String).intern()
        decodeString((1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                541 - View.MeasureSpec.getSize(0), 30 - floatSign(TypedValue.complexToFloat(0)), out)
        val feedbackMovePhoneToEyeLevelLabel = (out[0] as String).intern()
        decodeString((ViewConfiguration.getTouchSlop() shr 8).toChar(),
                floatSign(ViewConfiguration.getScrollFriction()) + 570, Color.rgb(0, 0, 0) + 16777242, out)
        val feedbackUseEvenLightingLabel = (out[0] as String).intern()
        decodeString(TextUtils.indexOf("", "", 0, 0).toChar(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 597,
                28 - Color.alpha(0), out)
        val idScanTypeSelectionHeaderLabel = (out[0] as String).intern()
        decodeString(TextUtils.getTrimmedLength("").toChar(),
                android.os.Process.getElapsedCpuTime().compareTo(0L) + 624,
                33 - (ViewConfiguration.getScrollDefaultDelay() shr 16), out)
        val idScanCaptureTapToFocusMessageLabel = (out[0] as String).intern()
        decodeString((-1 - TextUtils.lastIndexOf("", '0')).toChar(), 658 - Color.red(0),
                ExpandableListView.getPackedPositionGroup(0L) + 33, out)
        val idScanCaptureHoldSteadyMessageLabel = (out[0] as String).intern()
        decodeString((16100 - KeyEvent.keyCodeFromString("")).toChar(),
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 690, View.MeasureSpec.getMode(0) + 27, out)
        val instructionsHeaderReady1Label = (out[0] as String).intern()
        decodeString((42698 - View.combineMeasuredStates(0, 0)).toChar(),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 718, 27 - (android.os.Process.myPid() shr 22), out)
        val instructionsHeaderReady2Label = (out[0] as String).intern()
        decodeString((-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                doubleSign(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 745,
                27 - ExpandableListView.getPackedPositionChild(0L), out)
        val instructionsMessageReady1Label = (out[0] as String).intern()
        decodeString((40021 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                773 - (ViewConfiguration.getWindowTouchSlop() shr 8), 28 - KeyEvent.keyCodeFromString(""), out)
        val instructionsMessageReady2Label = (out[0] as String).intern()
        decodeString((1 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(), Color.rgb(0, 0, 0) + 16778017,
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 26, out)
        val presessionFrameYourFaceLabel = (out[0] as String).intern()
        decodeString(floatSign(PointF.length(0.0f, 0.0f)).toChar(), Color.green(0) + 827, 39 - Color.green(0), out)
        val presessionPositionFaceStraightInOvalLabel = (out[0] as String).intern()
        decodeString((-1 - TextUtils.indexOf("", '0', 0)).toChar(), 865 - MotionEvent.axisFromString(""),
                floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 24, out)
        val presessionHoldSteady3Label = (out[0] as String).intern()
        decodeString((1 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                890 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                25 - SystemClock.currentThreadTimeMillis().compareTo(-1L), out)
        val presessionHoldSteady2Label = (out[0] as String).intern()
        decodeString(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(),
                915 - SystemClock.uptimeMillis().compareTo(0L), 25 - SystemClock.uptimeMillis().compareTo(0L), out)
        val presessionHoldSteady1Label = (out[0] as String).intern()
        decodeString((-1 - MotionEvent.axisFromString("")).toChar(), 938 - (ViewConfiguration.getEdgeSlop() shr 16),
                30 - TextUtils.indexOf("", ""), out)
        val presessionRemoveDarkGlassesLabel = (out[0] as String).intern()
        decodeString((1180 - KeyEvent.getDeadChar(0, 0)).toChar(), 968 - View.combineMeasuredStates(0, 0),
                30 - (ViewConfiguration.getEdgeSlop() shr 16), out)
        val presessionNeutralExpressionLabel = (out[0] as String).intern()
        decodeString((ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), 998 - Color.blue(0),
                View.combineMeasuredStates(0, 0) + 32, out)
        val presessionConditionsTooBrightLabel = (out[0] as String).intern()
        decodeString((floatSign(ViewConfiguration.getScrollFriction()) - 1).toChar(),
                1031 - SystemClock.elapsedRealtime().compareTo(0L), 36 - View.MeasureSpec.getMode(0), out)
        val presessionBrightenYourEnvironmentLabel = (out[0] as String).intern()
        decodeString((25662 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                floatSign(ViewConfiguration.getScrollFriction()) + 1065, 30 - TextUtils.indexOf("", "", 0, 0), out)
        val resultFaceScanUploadMessageLabel = (out[0] as String).intern()
        decodeString((32392 - floatSign(ViewConfiguration.getScrollFriction())).toChar(),
                1095 - ExpandableListView.getPackedPositionChild(0L), 23 - floatSign(PointF.length(0.0f, 0.0f)), out)
        val resultSuccessMessageLabel = (out[0] as String).intern()
        decodeString((61188 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(), Color.green(0) + 1119,
                28 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), out)
        val resultIdScanUploadMessageLabel = (out[0] as String).intern()
        decodeString(Color.red(0).toChar(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1147,
                ExpandableListView.getPackedPositionType(0L) + 25, out)
        val resultNfcUploadMessageLabel = (out[0] as String).intern()
        decodeString((3983 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                1172 - floatSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                android.os.Process.getElapsedCpuTime().compareTo(0L) + 30, out)
        val resultIdScanUnsuccessMessageLabel = (out[0] as String).intern()
        decodeString((TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), 1203 - floatSign(PointF.length(0.0f, 0.0f)),
                TextUtils.getOffsetAfter("", 0) + 14, out)
        val retryHeaderLabel = (out[0] as String).intern()
        decodeString((6650 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
                Color.blue(0) + 1217, 25 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), out)
        val retrySubheaderMessageLabel = (out[0] as String).intern()
        decodeString((ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                1241 - View.resolveSizeAndState(0, 0, 0), 37 - floatSign(ViewConfiguration.getScrollFriction()), out)
        val retrySubheaderMessageWithoutPhotoLabel = (out[0] as String).intern()
        decodeString((SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar(),
                1276 - ExpandableListView.getPackedPositionChild(0L),
                27 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), out)
        val retryInstructionMessage1Label = (out[0] as String).intern()
        decodeString((ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 60302).toChar(),
                View.MeasureSpec.makeMeasureSpec(0, 0) + 1304,
                27 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), out)
        val retryInstructionMessage2Label = (out[0] as String).intern()
        decodeString((9915 - View.getDefaultSize(0, 0)).toChar(),
                1332 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 27, out)
        val retryInstructionMessage3Label = (out[0] as String).intern()
        decodeString((ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                1359 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                23 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), out)
        val retryYourImageLabelLabel = (out[0] as String).intern()
        decodeString((-1 - android.os.Process.getGidForName("")).toChar(), MotionEvent.axisFromString("") + 1381,
                View.resolveSize(0, 0) + 23, out)
        val retryIdealImageLabelLabel = (out[0] as String).intern()
        // The order of the label and field pairs must match the order in which the labels were
        // decoded above.
        val text = accessibilityCancelButtonLabel + accessibilityCancelButton +
                accessibilityTorchButtonLabel + accessibilityTorchButton +
                actionOkLabel + actionOk +
                actionImReadyLabel + actionImReady +
                actionTryAgainLabel + actionTryAgain +
                actionContinueLabel + actionContinue +
                actionTakePhotoLabel + actionTakePhoto +
                actionRetakePhotoLabel + actionRetakePhoto +
                actionAcceptPhotoLabel + actionAcceptPhoto +
                actionConfirmLabel + actionConfirm +
                actionSkipNfcLabel + actionSkipNfc +
                cameraPermissionHeaderLabel + cameraPermissionHeader +
                cameraPermissionMessageEnrollLabel + cameraPermissionMessageEnroll +
                cameraPermissionMessageAuthLabel + cameraPermissionMessageAuth +
                cameraPermissionEnableCameraLabel + cameraPermissionEnableCamera +
                cameraPermissionLaunchSettingsLabel + cameraPermissionLaunchSettings +
                feedbackCenterFaceLabel + feedbackCenterFace +
                feedbackFaceNotFoundLabel + feedbackFaceNotFound +
                feedbackFaceNotLookingStraightAheadLabel + feedbackFaceNotLookingStraightAhead +
                feedbackFaceNotUprightLabel + feedbackFaceNotUpright +
                feedbackHoldSteadyLabel + feedbackHoldSteady +
                feedbackMovePhoneAwayLabel + feedbackMovePhoneAway +
                feedbackMovePhoneCloserLabel + feedbackMovePhoneCloser +
                feedbackMovePhoneToEyeLevelLabel + feedbackMovePhoneToEyeLevel +
                feedbackUseEvenLightingLabel + feedbackUseEvenLighting +
                idScanTypeSelectionHeaderLabel + idScanTypeSelectionHeader +
                idScanCaptureTapToFocusMessageLabel + idScanCaptureTapToFocusMessage +
                idScanCaptureHoldSteadyMessageLabel + idScanCaptureHoldSteadyMessage +
                instructionsHeaderReady1Label + instructionsHeaderReady1 +
                instructionsHeaderReady2Label + instructionsHeaderReady2 +
                instructionsMessageReady1Label + instructionsMessageReady1 +
                instructionsMessageReady2Label + instructionsMessageReady2 +
                presessionFrameYourFaceLabel + presessionFrameYourFace +
                presessionPositionFaceStraightInOvalLabel + presessionPositionFaceStraightInOval +
                presessionHoldSteady3Label + presessionHoldSteady3 +
                presessionHoldSteady2Label + presessionHoldSteady2 +
                presessionHoldSteady1Label + presessionHoldSteady1 +
                presessionRemoveDarkGlassesLabel + presessionRemoveDarkGlasses +
                presessionNeutralExpressionLabel + presessionNeutralExpression +
                presessionConditionsTooBrightLabel + presessionConditionsTooBright +
                presessionBrightenYourEnvironmentLabel + presessionBrightenYourEnvironment +
                resultFaceScanUploadMessageLabel + resultFaceScanUploadMessage +
                resultSuccessMessageLabel + resultSuccessMessage +
                resultIdScanUploadMessageLabel + resultIdScanUploadMessage +
                resultNfcUploadMessageLabel + resultNfcUploadMessage +
                resultIdScanUnsuccessMessageLabel + resultIdScanUnsuccessMessage +
                retryHeaderLabel + retryHeader +
                retrySubheaderMessageLabel + retrySubheaderMessage +
                retrySubheaderMessageWithoutPhotoLabel + retrySubheaderMessageWithoutPhoto +
                retryInstructionMessage1Label + retryInstructionMessage1 +
                retryInstructionMessage2Label + retryInstructionMessage2 +
                retryInstructionMessage3Label + retryInstructionMessage3 +
                retryYourImageLabelLabel + retryYourImageLabel +
                retryIdealImageLabelLabel + retryIdealImageLabel + ")"
        // (guardState + 105) % 128 is odd for an even guardState, for example 105 from 0.
        guardStep = (guardState + 105) % 128
        return text
    }

    /**
     * Holds the state shared by every instance: the two parity counters used by the getters and
     * the dispatch readers, the character table and seed used by decodeString, and the byte table
     * used by decodeName.
     */
    companion object {

        /**
         * Per-byte steps that decodeName adds to its running value; set once by initKeyBytes.
         */
        private var keyBytes: ByteArray? = null

        private var keySeed = 0
        private var decodeBase = 0
        private var decodeState = 0
        /**
         * guardState and guardStep are the parity counters that every getter reads and rewrites.
         * Each write stores (counter + positive constant) % 128, so both stay within 0 to 127, and
         * because 128 is even the reduction keeps the parity of the sum.
         */
        private var guardState = 0
        private var guardStep = 0
        /**
         * Filled once in init with 1403 chars. decodeString reads charTable[offset + i] for i
         * below length, so every offset and length pair passed to it has to stay within that size.
         */
        private lateinit var charTable: CharArray
        /**
         * Passed unchanged as the third argument of the per-character helper in decodeString.
         */
        private var longSeed = 0L

        /**
         * Runs once when the class is initialized, before any getter can run. It sets guardState
         * to 0 (even) and guardStep to 1 (odd), the starting parities that every later write
         * preserves.
         */
        init {
            // Runs first so that keyBytes is set before anything can call decodeName.
            initKeyBytes()
            decodeBase = 0
            decodeState = 1
            guardState = 0
            guardStep = 1
            val chars = CharArray(1403)
            ByteBuffer.wrap("".toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 1403)
            charTable = chars
            longSeed = -5136176315518808555L
        }

        /**
         * decodeName reads keyBytes only after its first byte, so with the count of 0 that
         * decodeString passes the empty array is never read.
         */
        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keySeed = 229
        }

        // The selector expression always evaluates to caseKey + caseOffset.
        @JvmStatic
        fun dispatch(args: Array<Any?>, caseKey: Int, caseOffset: Int, seed: Int): Any? {
            // mask is ~seed | ~caseOffset, the complement of seed & caseOffset. A one-bit check of
            // the selector with caseKey 1, caseOffset 1 and seed 0 gives -112 - 112 + 226 - 113 +
            // 113 = 2 = 1 + 1.
            val notOffset = caseOffset.inv()
            val mask = seed.inv() or notOffset
            val notKey = caseKey.inv()
            val result: Any?
            when (caseKey * -112 + caseOffset * -112 + (mask.inv() or caseKey) * 226 +
                    ((caseKey or mask).inv() or ((caseOffset or notKey).inv() or (notKey or seed).inv())) * -113 +
                    (notOffset or seed).inv() * 113) {
                // Case 1, used by getInstructionsHeaderReady2, reads the field inline. guardStep
                // ends at (guardState + 35) % 128 and stays odd.
                1 -> {
                    // args[0] must be the CaptureStrings instance that the getter wrapped; any
                    // other object fails the cast with ClassCastException.
                    val strings = args[0] as CaptureStrings
                    val state = guardState
                    guardStep = (state + 13) % 128
                    result = strings.instructionsHeaderReady2
                    guardStep = (state + 35) % 128
                }
                2 -> result = readPresessionHoldSteady3(args)
                3 -> result = readCameraPermissionHeader(args)
                4 -> result = readActionOk(args)
                5 -> result = readFeedbackHoldSteady(args)
                // Case 6, from getRetrySubheaderMessage: guardStep 1 gives guardState 20 and then
                // guardStep (20 + 115) % 128 = 7, and the field is returned without any branch.
                6 -> {
                    val strings = args[0] as CaptureStrings
                    val next = guardStep + 19
                    val state = next % 128
                    guardState = state
                    result = strings.retrySubheaderMessage
                    guardStep = (state + 115) % 128
                }
                7 -> result = readInstructionsMessageReady1(args)
                8 -> result = readCameraPermissionMessageEnroll(args)
                9 -> result = readRetryHeader(args)
                else -> result = readPresessionRemoveDarkGlasses(args)
            }
            return result
        }

        /**
         * A three-way sign like Math.signum but returning Int: positive values give 1, zero
         * (including -0.0f) gives 0, and both negative values and NaN give -1, since NaN fails
         * both comparisons.
         */
        private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * The Double version with the same cases; NaN also maps to -1.
         */
        private fun doubleSign(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Decodes a slice of the character table through reflectively resolved helpers.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The cursor object carries the loop index so that it can be handed to the reflective
            // helper that receives it.
            val cursor = DecodeCursor()
            val values = LongArray(length)
            cursor.index = 0
            // First pass: one 64-bit value per character. The loop body never changes cursor.index
            // itself; only the reflective call that is given the cursor can move it forward, so
            // the loop ends only through that call.
            while (cursor.index < length) {
                val slot = cursor.index
                // Reading past the 1403 chars of charTable throws ArrayIndexOutOfBoundsException.
                val encoded = charTable[offset + cursor.index]
                val mixed = try {
                    val args = arrayOf<Any?>(encoded.code)
                    // The Method is looked up under a fixed integer key. Only when that lookup
                    // yields null is the class loaded, the name built and the Method stored back
                    // under the same key, so later characters and later calls reuse it.
                    var method = ReflectionCache.methods.get(1526814333)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(51 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                Color.rgb(0, 0, 0) + 16778083,
                                (TextUtils.indexOf("", "", 0, 0) + 30725).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // decodeName is called with count 0, so it yields a one-character name and
                        // reads none of keyBytes.
                        decodeName(zero.toInt(), minusOne.toShort(), (minusOne + 1).toByte().toInt(), name)
                        // The helper is static and takes one int, which is why invoke is called
                        // with a null receiver and the character code boxed as an Int.
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1526814333, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's own exception in InvocationTargetException,
                    // and rethrowing its cause lets callers see the original exception. Failures
                    // without a cause, such as a missing method, are rethrown as they are.
                    throw e.cause ?: e
                }
                val position = cursor.index.toLong()
                val seed = longSeed
                val decoded = try {
                    // The second helper combines the first result, the position, longSeed and the
                    // key character's code, and its Long result is the value stored for this slot.
                    val args = arrayOf<Any?>(mixed, position, seed, key.code)
                    var method = ReflectionCache.methods.get(790308448)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(AndroidCharacter.getMirror('0').code - 1,
                                KeyEvent.getDeadChar(0, 0) + 645,
                                ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                        val zero = 0.toByte()
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // (-minusOne) is 1, so this name comes from seed 1 instead of the seed 0
                        // used above; count is again 0.
                        decodeName(zero.toInt(), minusOne.toShort(), (-minusOne).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(790308448, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[slot] = decoded
                try {
                    // The cursor is passed as both arguments to a static helper that takes two
                    // Objects.
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = ReflectionCache.methods.get(-1779552714)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(54 - android.os.Process.getGidForName(""),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 52,
                                (Color.green(0) + 16897).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: turns the stored values into chars, again relying on the reflective
            // call to advance cursor.index.
            val chars = CharArray(length)
            // Resets the shared cursor so that the second pass starts at the first slot.
            cursor.index = 0
            while (cursor.index < length) {
                decodeState = (decodeBase + 75) % 128
                // toInt().toChar() keeps only the low 16 bits: a value of 65601 (0x10041) becomes
                // the char 0x0041.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    // Uses the same cache key as the first pass, so the Method stored there is
                    // reused, and this resolution branch runs only if the first pass never stored
                    // one.
                    var method = ReflectionCache.methods.get(-1779552714)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(55 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                KeyEvent.getModifierMetaStateMask().toByte() + 53,
                                (16898 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The finished String goes back through out[0] instead of a return value, which is why
            // toString reads out[0] after each call.
            val result = String(chars)
            decodeState = (decodeBase + 121) % 128
            out[0] = result
        }

        /**
         * Builds a name of count * 3 + 1 bytes. The first byte is 101 - seed * 4, with start + 4
         * added when keyBytes is null, and each later byte adds the next keyBytes entry to the
         * running value. The bytes become text through ISO-8859-1, one char per byte. With count
         * 0, as both callers pass, size is 1 and the loop returns after storing the first byte.
         */
        private fun decodeName(count: Int, start: Short, seed: Int, out: Array<Any?>) {
            val size = count * 3 + 1
            var index = start + 4
            val table = keyBytes
            var value = 101 - seed * 4
            val bytes = ByteArray(size)
            val last = size - 1
            var position = 0
            if (table == null) {
                value = index + value
            }
            while (true) {
                // index is incremented before each byte, so the first table read uses start + 5.
                // The byte stored keeps only the low 8 bits of value, so 300 becomes 44.
                index++
                bytes[position] = value.toByte()
                // The check comes before the table read, so the last byte is written without
                // reading a further entry and exactly size bytes are produced.
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += table!![index]
            }
        }

        /**
         * Case 2 of dispatch. Reads the field first and throws ArithmeticException only when
         * guardState + 57 is even, that is when guardState is odd; from guardState 0, guardStep
         * becomes 57 and the value is returned.
         */
        private fun readPresessionHoldSteady3(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardState + 57
            guardStep = next % 128
            val value = strings.presessionHoldSteady3
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        /**
         * Case 3: the same test with offset 53, so guardState 0 gives guardStep 53 and
         * cameraPermissionHeader is returned.
         */
        private fun readCameraPermissionHeader(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardState + 53
            guardStep = next % 128
            val value = strings.cameraPermissionHeader
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        /**
         * Case 4: needs guardStep + 85 to be even, which means guardStep is odd, and then state +
         * 45 to be odd, which follows. For guardStep 1: guardState 86, guardStep (86 + 45) % 128 =
         * 3, and actionOk is returned.
         */
        private fun readActionOk(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardStep + 85
            var state = next % 128
            guardState = state
            val value = strings.actionOk
            if (next % 2 == 0) {
                state += 45
                guardStep = state % 128
                if (state % 2 != 0) {
                    return value
                }
                throw NullPointerException()
            }
            throw NullPointerException()
        }

        /**
         * Case 5: guardState + 117 is odd for an even guardState, so the field is returned; from
         * 0, guardStep becomes 117.
         */
        private fun readFeedbackHoldSteady(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardState + 117
            guardStep = next % 128
            val value = strings.feedbackHoldSteady
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

        /**
         * Case 7: the second write, guardStep + 41, decides the result. guardStep 1 gives 42,
         * which is even, so instructionsMessageReady1 is returned.
         */
        private fun readInstructionsMessageReady1(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val step = guardStep
            guardState = (step + 75) % 128
            val value = strings.instructionsMessageReady1
            val next = step + 41
            guardState = next % 128
            if (next % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }

        /**
         * Case 8: returns when guardState + 109 is odd; guardState 0 leaves guardStep at 109.
         */
        private fun readCameraPermissionMessageEnroll(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardState + 109
            guardStep = next % 128
            val value = strings.cameraPermissionMessageEnroll
            if (next % 2 != 0) {
                return value
            }
            throw NullPointerException()
        }

        /**
         * Case 9: guardState 0 gives next 91, which is odd, so guardStep is rewritten to (0 + 123)
         * % 128 = 123 and retryHeader is returned.
         */
        private fun readRetryHeader(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            var state = guardState
            val next = state + 91
            guardStep = next % 128
            val value = strings.retryHeader
            if (next % 2 != 0) {
                state += 123
                guardStep = state % 128
                return value
            }
            throw NullPointerException()
        }

        /**
         * The else branch of dispatch, reached with selector 0: guardState 0 gives 61, which is
         * odd, and presessionRemoveDarkGlasses is returned.
         */
        private fun readPresessionRemoveDarkGlasses(args: Array<Any?>): Any? {
            val strings = args[0] as CaptureStrings
            val next = guardState + 61
            guardStep = next % 128
            val value = strings.presessionRemoveDarkGlasses
            if (next % 2 != 0) {
                return value
            }
            throw NullPointerException()
        }
    }
}
