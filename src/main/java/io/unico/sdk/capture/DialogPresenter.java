/*
 * Presents a dialog from a Context with title, message and button text, taking onConfirm and
 * onCancel callbacks; reset and update take no dialog, and currentText returns a String.
 */
package io.unico.sdk.capture;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DialogPresenter {
    void reset();

    void update(DialogConfig config);

    void showDialog(Context context, String title, String message, String buttonText, Function0<Unit> onConfirm, Function0<Unit> onCancel);

    String currentText();
}
