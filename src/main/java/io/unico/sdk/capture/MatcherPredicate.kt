/*
 * Reports whether the matcher accepts the source's value, which is read again on every isMet call.
 */
package io.unico.sdk.capture

class MatcherPredicate(private val matcher: Matcher, private val source: ValueSource<*>) : Condition {
    override fun isMet(): Boolean {
        val v = source.get()
        return matcher.matches(v)
    }
}
