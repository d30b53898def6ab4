package io.unico.sdk.capture

class SdkDependencyImpl : SdkDependency
