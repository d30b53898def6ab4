package io.unico.sdk.capture

/** A presenter that [PresenterTransformer] hands to its [PresenterHandler]. */
interface Presenter
