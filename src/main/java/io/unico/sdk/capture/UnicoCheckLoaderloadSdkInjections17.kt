/*
 * Formats or renders an injections object through services looked up in ServiceLocator.
 * Construction registers one module list first, and the two lazy properties resolve only on first
 * use, so lookups run after that registration.
 */
package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections17(useAlternateModule: Boolean = false) {
    /**
     * Resolved on the first call to format and cached afterwards; a null lookup throws
     * NotImplementedError carrying the type's simple name.
     */
    private val injectionsFormatter: InjectionsFormatter by lazy {
        (ServiceLocator.resolve(InjectionsFormatter::class)
            ?: throw NotImplementedError(InjectionsFormatter::class.simpleName + "")) as InjectionsFormatter
    }

    private val faceFrameView: FaceFrameView by lazy {
        (ServiceLocator.resolve(FaceFrameView::class)
            ?: throw NotImplementedError(FaceFrameView::class.simpleName + "")) as FaceFrameView
    }

    // Registers the module set that the lazy lookups above resolve against.
    init {
        // The default of false selects the second branch.
        if (useAlternateModule) {
            ServiceLocator.loadModules(
                listOf(CaptureModule()),
            )
        } else {
            ServiceLocator.loadModules(
                listOf(UnicoCheckLoaderloadSdkInjections15()),
            )
        }
    }

    fun format(injections: UnicoCheckLoaderloadSdkInjections18): String = resolveFormatter().formatInjections(injections)

    private fun resolveFormatter(): InjectionsFormatter = injectionsFormatter

    /**
     * The nullable result is passed straight through from renderInjections.
     */
    fun render(injections: UnicoCheckLoaderloadSdkInjections18): String? = resolveFaceFrameView().renderInjections(injections)

    private fun resolveFaceFrameView(): FaceFrameView = faceFrameView
}
