package com.privora.acessobio_android.onboarding

/** The language of the capture screens. */
enum class LocaleTypes {
    PT_BR
}
