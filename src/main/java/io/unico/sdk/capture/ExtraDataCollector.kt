/*
 * Copies five values from a Snapshot into the shared holders in ExtraDataFields, in a fixed order.
 * The flag value comes from the dispatch call and must be a Boolean, or the cast throws.
 */
package io.unico.sdk.capture

object ExtraDataCollector {
    @JvmStatic
    fun collect(gesture: ExtraDataSource.Snapshot) {
        ExtraDataFields.payload.set(gesture.payload())

        // The flag is read through an indirect dispatch call.
        ExtraDataFields.flag.set(
            ExtraDataSource.Snapshot.dispatch(
                arrayOf<Any?>(gesture),
                -589924819,
                589924819,
                System.identityHashCode(gesture)
            ) as Boolean
        )

        ExtraDataFields.metadata.set(gesture.metadata())

        ExtraDataFields.details.set(gesture.details())

        ExtraDataFields.source.set(gesture.source())
    }
}
