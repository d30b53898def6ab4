package io.unico.sdk.capture

interface RotationHelper
