package io.unico.sdk.capture

class FaceRect
