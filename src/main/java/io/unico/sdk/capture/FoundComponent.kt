package io.unico.sdk.capture

data class FoundComponent(val name: String) {
    companion object {
        @JvmStatic
        fun of(name: String): FoundComponent = FoundComponent(name)
    }
}
