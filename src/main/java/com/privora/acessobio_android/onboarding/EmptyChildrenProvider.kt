/*
 * Supplies a new ChildrenHolder holding an empty list each time it is invoked.
 */
package com.privora.acessobio_android.onboarding

import io.unico.sdk.capture.ChildrenHolder

internal object EmptyChildrenProvider : Function0<ChildrenHolder> {
    override fun invoke(): ChildrenHolder = ChildrenHolder(emptyList())
}
