package io.unico.sdk.capture

/** The drawable factory that ContextLogoDescriptorFactory builds, under the name the capture module registers. */
typealias LogoDescriptor = DrawableFactory
