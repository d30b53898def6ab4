/*
 * Puts non-null text under the TEXT key in every store the registry returns and gives true; null
 * input gives null.
 */
package io.unico.sdk.capture

class TextValueHandler(private val source: StoreRegistry) :
    ValueHandler<String, Boolean> {

    override fun handle(text: String?): Boolean? =
        text?.let {
            source.stores().forEach { it.put(StoreKey.TEXT.keyName(), text) }
            return true
        }
}
