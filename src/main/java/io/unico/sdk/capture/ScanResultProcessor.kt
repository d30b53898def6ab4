/*
 * On a non-null result list, passes it with the current shared context to every source item and
 * reports true; a null list yields null.
 */
package io.unico.sdk.capture

class ScanResultProcessor(private val source: ScanSource) : ResultTransform {
    override fun transform(code: Any?): Any? {
        return process(code as List<ScanResult>?)
    }

    private fun process(list: List<ScanResult>?): Boolean? {
        return if (list == null) {
            null
        } else {
            source.items().forEach {
                it.onScanResult(ResultContext.shared.current(), list)
            }
            true
        }
    }
}
