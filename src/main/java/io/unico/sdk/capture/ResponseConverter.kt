package io.unico.sdk.capture

internal class ResponseConverter(
    private val delegate: MapResponseParser
) : ResponseMapper {

    override fun convert(response: CaptureResponse): Any {
        return when (response.getCategory()) {
            CaptureResponse.Category.PAYLOAD -> response.convertByFormat()
        }
    }

    private fun CaptureResponse.convertByFormat(): Any {
        return when (getFormat()) {
            CaptureResponse.Format.MAP -> delegate.parse(getPayload() as Map<*, *>)
        }
    }
}
