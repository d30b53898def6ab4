package io.unico.sdk.capture

/** Reports a capture's values and its response as events ([setX]) and answers the check [setMin] asks for ([dispatchDisplayHint]). */
interface openOrCreateDatabase {
    fun setX(input: setOnGroupCollapseListener?): Boolean

    fun dispatchDisplayHint(): Boolean?
}
