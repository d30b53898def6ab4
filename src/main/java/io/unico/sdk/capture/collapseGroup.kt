package io.unico.sdk.capture

/**
 * The capture errors that [RSA256] hands on as an ErrorBio: each entry answers the code under which
 * RSA256 receives it ([setX]) and its name as the message ([getDrawableState]).
 */
enum class collapseGroup(private val code: Int) {
    indexOfChild(8),
    setViewTranslationCallback(9),
    setChildrenDrawingCacheEnabled(10),
    printStackTrace(11),
    setAdapter(20),
    getTotalPaddingBottom(21),
    getLastCustomNonConfigurationInstance(30),
    getKeyListener(31),
    documentHasImages(32),
    layoutChildLeft(33),
    isDuplicateParentStateEnabled(34),
    closeOptionsMenu(35),
    isLayoutRequested(36),
    setError(37),
    getVerticalScrollbarTrackDrawable(38),
    setEmptyView(71),
    setLayoutDirection(72),
    requireViewById(73),
    onSupportNavigateUp(74),
    setSmartFrame(75);

    fun setX(): Int = code

    fun getDrawableState(): String = name
}
