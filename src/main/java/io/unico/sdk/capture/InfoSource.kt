package io.unico.sdk.capture

interface InfoSource {
    fun getFirstField(): String

    fun getThirdField(): String

    fun getFourthField(): String

    fun getSixthField(): String
}
