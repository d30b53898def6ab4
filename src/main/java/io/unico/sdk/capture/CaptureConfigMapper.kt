package io.unico.sdk.capture

object CaptureConfigMapper {

    @JvmStatic
    fun map(
        props: CaptureSettings
    ): CaptureConfig? =
        CaptureConfig(
            props.id(),
            props.name(),
            props.type(),
            props.source(),
            props.format(),
            CaptureSettings.dispatch(
                arrayOf<Any>(props),
                1756311891,
                -1756311891,
                System.identityHashCode(props)
            ) as Boolean?,
            props.removeTimestamps()
        )

}
