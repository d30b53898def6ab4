package io.unico.sdk.capture

/** The input-method locales service that [ImeLocalesLookup] finds in the [ServiceLocator]. */
interface ImeLocales
