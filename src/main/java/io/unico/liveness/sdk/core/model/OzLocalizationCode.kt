package io.unico.liveness.sdk.core.model

import java.util.Locale
import java.util.Locale.ENGLISH
import java.util.Locale.forLanguageTag

/**
 * Localization codes of SDK supported languages
 */
enum class OzLocalizationCode(val locale: Locale) {
    /**
     * English localization. Used by default.
     */
    EN(ENGLISH),

    /**
     * Russian localization
     */
    RU(forLanguageTag("ru")),

    /**
     * Kazakh localization
     */
    KK(forLanguageTag("kk")),

    /**
     * Armenian localization
     */
    HY(forLanguageTag("hy")),

    /**
     * Kyrgyz localization
     */
    KY(forLanguageTag("ky")),

    /**
     * Turkish localization
     */
    TR(forLanguageTag("tr")),

    /**
     * Spanish localization
     */
    ES(forLanguageTag("es")),

    /**
     * Portuguese localization
     */
    PT(Locale("pt", "BR"));

    companion object {
        /**
         * Creates a [OzLocalizationCode] from a localization code name.
         *
         * @param locale Localization code name
         *
         * @return the [OzLocalizationCode]
         */
        fun from(locale: String): OzLocalizationCode {
            // Matches the enum name ignoring case, so "pt" and "PT" both give PT. Any unrecognized
            // name falls back to EN.
            val definedLocale = values().find { it.name.equals(locale, true) }
            return definedLocale ?: EN
        }

        /**
         * Creates a [OzLocalizationCode] based on the current system locale.
         *
         * @param locale System locale
         *
         * @return the [OzLocalizationCode]
         */
        fun from(locale: Locale): OzLocalizationCode {
            // Only the language is compared and the region is ignored. For example, Locale("pt",
            // "PT") still maps to PT, whose locale is pt-BR. Unlisted languages fall back to EN.
            return when (locale.language.lowercase(Locale.getDefault())) {
                "es" -> ES
                "hy" -> HY
                "kk" -> KK
                "ky" -> KY
                "pt" -> PT
                "ru" -> RU
                "tr" -> TR
                else -> EN
            }
        }
    }
}
