/*
 * Gives this package a local alias for the onboarding document camera opener type.
 */
package io.unico.sdk.capture

typealias DocumentCameraOpener = com.privora.acessobio_android.onboarding.camera.document.DocumentCameraOpener
