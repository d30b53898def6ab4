/*
 * Builds a CaptureConfigValues from a CaptureProperties by copying six getter results in order,
 * and gets one Boolean argument from CaptureProperties.dispatch, which is given the props instance
 * and its identity hash.
 */
package io.unico.sdk.capture

object CaptureConfigMapper {

    @JvmStatic
    fun map(
        props: CaptureProperties
    ): CaptureConfigValues? =
        CaptureConfigValues(
            props.id(),
            props.name(),
            props.type(),
            props.source(),
            props.format(),
            CaptureProperties.dispatch(
                arrayOf<Any>(props),
                1756311891,
                -1756311891,
                System.identityHashCode(props)
            ) as Boolean?,
            props.removeTimestamps()
        )

}
