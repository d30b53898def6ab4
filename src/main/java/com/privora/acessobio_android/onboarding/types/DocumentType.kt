package com.privora.acessobio_android.onboarding.types

/** The documents the document capture frames; the capture screen reads the type by its id. */
enum class DocumentType(val id: Int) {
    NONE(0),
    RG_FRENTE(1),
    RG_VERSO(2),
    CNH(3),
    CNH_FRENTE(4),
    CNH_VERSO(5),
    CPF(6)
}
