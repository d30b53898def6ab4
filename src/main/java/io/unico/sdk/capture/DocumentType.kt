package io.unico.sdk.capture

typealias DocumentType = com.privora.acessobio_android.onboarding.types.DocumentType
