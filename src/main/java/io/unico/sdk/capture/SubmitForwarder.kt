/*
 * Casts an untyped argument to a list of strings, hands it to the receiver, and reports true once
 * the receiver returns; element types are not checked by the cast.
 */
package io.unico.sdk.capture

class SubmitForwarder(target: ListReceiver) : ListMapper {
    private val target: ListReceiver = target
    override fun map(p0: Any?): Boolean = submit(p0 as List<String>)

    private fun submit(p0: List<String>): Boolean {
        target.receive(p0)
        return true
    }
}
