package io.unico.sdk.capture

/** The Keycloak token kinds a signed token request names; none are listed in the sources. */
enum class KeycloakToken(private val value: String) {
    ;

    fun value(): String = value
}
