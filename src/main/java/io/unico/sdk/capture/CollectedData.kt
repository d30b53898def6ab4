package io.unico.sdk.capture

data class CollectedData(
    val firstText: String? = null,
    val secondText: String? = null,
    val thirdText: String? = null,
    val fourthText: String? = null,
    val fifthText: String? = null,
    val sixthText: String? = null,
    val seventhText: String? = null,
    val firstNumber: Int? = null,
    val secondNumber: Int? = null,
    val thirdNumber: Int? = null,
    val fourthNumber: Int? = null
) {

    companion object {
        // The selector is caseKey + caseOffset: 0 reads thirdText, 1 reads firstText.
        @JvmStatic
        fun invokeMember(args: Array<Any?>, caseKey: Int, caseOffset: Int, seed: Int): Any? {
            val data = args[0] as CollectedData
            return when (caseKey + caseOffset) {
                1 -> data.firstText
                else -> data.thirdText
            }
        }
    }
}
