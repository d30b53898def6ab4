package io.unico.sdk.capture

fun interface FaceChecker {
    fun checkFace(check: FaceCheck): Boolean?
}
