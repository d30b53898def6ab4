package io.unico.sdk.capture

/** The names of the events [setMin] sends and of their values; each is sent under its entry's name. */
enum class smoothScrollToPosition {
    layoutChildLeft,
    shouldUpRecreateTask,
    setViewTranslationCallback,
    setMaxEms,
    setChildrenDrawingCacheEnabled,
    setY,
    iAcessoBioSelfie,
    setLayoutDirection,
    setX,
    dispatchDisplayHint,
    setZ,
    getDrawableState,
    getObbDir,
    printStackTrace,
    indexOfChild,
    deleteDatabase,
    getNestedScrollAxes,
    PreviewView;

    fun iAcessoBioSelfie(): String = name
}
